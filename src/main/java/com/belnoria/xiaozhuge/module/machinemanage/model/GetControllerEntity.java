/*
 * Holds one controller vendor, its ID, and the list of controller types under that vendor. Both
 * levels give display text through PickerData: the vendor returns its vendor name and each nested
 * ControllerTypeDataBean returns its type name.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import java.util.List;

import picker.PickerData;

public class GetControllerEntity implements PickerData {
    /**
     * The getter returns this same list reference, so changes made through it alter this entity.
     * The field stays null until setControllerTypeData is called.
     */
    private List<ControllerTypeDataBean> controllerTypeData;
    private String controllerVendor;
    private String controllerVendorId;

    public List<ControllerTypeDataBean> getControllerTypeData() {
        return controllerTypeData;
    }

    public void setControllerTypeData(List<ControllerTypeDataBean> controllerTypeData) {
        this.controllerTypeData = controllerTypeData;
    }

    public String getControllerVendor() {
        return controllerVendor;
    }

    public void setControllerVendor(String controllerVendor) {
        this.controllerVendor = controllerVendor;
    }

    public String getControllerVendorId() {
        return controllerVendorId;
    }

    public void setControllerVendorId(String controllerVendorId) {
        this.controllerVendorId = controllerVendorId;
    }

    @Override
    public String getPickerViewText() {
        // Returns controllerVendor unchanged, so a vendor whose name was never set gives null as
        // its display text.
        return controllerVendor;
    }

    /**
     * One controller type under the enclosing vendor. It carries a display name and an ID but no
     * link back to its vendor object.
     */
    public static class ControllerTypeDataBean implements PickerData {
        private String controllerType;
        private String controllerTypeId;

        public String getControllerType() {
            return controllerType;
        }

        public void setControllerType(String controllerType) {
            this.controllerType = controllerType;
        }

        public String getControllerTypeId() {
            return controllerTypeId;
        }

        public void setControllerTypeId(String controllerTypeId) {
            this.controllerTypeId = controllerTypeId;
        }

        @Override
        public String getPickerViewText() {
            // Shows the type name, not controllerTypeId, so two types with the same name look
            // alike in any list built from this text.
            return controllerType;
        }
    }
}
