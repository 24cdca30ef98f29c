/*
 * Holds one auxiliary type with its id and its own list of protocols, each of which has its own
 * id. Both the outer class and ProtocolDataBean implement PickerData, so the type and each of its
 * protocols can be shown as picker rows.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import picker.PickerData;

import java.util.List;

public class GetFuJiEntity implements PickerData {

    /**
     * auxiliaryId : da19b2fc284411eta90100163e127l1j
     * auxiliaryType : 外辅
     * protocolData : [{"protocol":"1","protocolId":"cfw78ce113q2rthdfh7909kl0"},{"protocol":"B","protocolId":"da19b2fc2abee11eeeb3d0aad6647b61"},{"protocol":"AS","protocolId":"da19b2fc4abJUTKL4eb3d0aad6637h01"},{"protocol":"HJDT","protocolId":"da19b2fegakl011eeeb3d0aad134890"},{"protocol":"MJ","protocolId":"8ce0ae6cb2b311ec875d52540061a2a9"},{"protocol":"钨钴DSD","protocolId":"da19b2fc2PtR011eeeb3d0aad66411"},{"protocol":"9632D1","protocolId":"cfw78ce112d5d33409r1dtghj"}]
     */

    private String auxiliaryId;
    private String auxiliaryType;
    private List<ProtocolDataBean> protocolData;

    public String getAuxiliaryId() {
        return auxiliaryId;
    }

    public String getAuxiliaryType() {
        return auxiliaryType;
    }

    /**
     * Returns auxiliaryType as it is, so the label is null when the type is missing; no fallback
     * text is applied.
     */
    @Override
    public String getPickerViewText() {
        return auxiliaryType;
    }

    public List<ProtocolDataBean> getProtocolData() {
        return protocolData;
    }

    public void setAuxiliaryId(String auxiliaryId) {
        this.auxiliaryId = auxiliaryId;
    }

    public void setAuxiliaryType(String auxiliaryType) {
        this.auxiliaryType = auxiliaryType;
    }

    public void setProtocolData(List<ProtocolDataBean> protocolData) {
        this.protocolData = protocolData;
    }

    /**
     * One protocol under the enclosing type; protocolId identifies it and protocol is its label.
     */
    public static class ProtocolDataBean implements PickerData {
        /**
         * protocol : 1
         * protocolId : cfw78ce113q2rthdfh7909kl0
         */

        private String protocol;
        private String protocolId;

        public String getProtocol() {
            return protocol;
        }


        /**
         * Like the outer class, this returns the raw protocol field with no fallback.
         */
        @Override
        public String getPickerViewText() {
            return protocol;
        }

        public String getProtocolId() {
            return protocolId;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setProtocolId(String protocolId) {
            this.protocolId = protocolId;
        }
    }
}
