/*
 * Holds four text fields and a boolean flag, and implements PickerData so each instance supplies
 * its own display text to a picker through getPickerViewText.
 */
package com.belnoria.xiaozhuge.module.materialbinding.model;

import picker.PickerData;

public class ProduceEntity implements PickerData {
    private String produceId;
    private String produceNo;
    private String produceName;
    private String produceNumber;
    /**
     * Defaults to false until setBindProductCode is called.
     */
    private boolean isBindProductCode;


    public String getProduceId() {
        return produceId;
    }

    public String getProduceNo() {
        return produceNo;
    }

    public String getProduceName() {
        return produceName;
    }

    public String getProduceNumber() {
        return produceNumber;
    }

    public boolean isBindProductCode() {
        return isBindProductCode;
    }

    public void setBindProductCode(boolean bindProductCode) {
        isBindProductCode = bindProductCode;
    }

    public void setProduceId(String produceId) {
        this.produceId = produceId;
    }

    public void setProduceNo(String produceNo) {
        this.produceNo = produceNo;
    }

    public void setProduceName(String produceName) {
        this.produceName = produceName;
    }

    public void setProduceNumber(String produceNumber) {
        this.produceNumber = produceNumber;
    }

    /**
     * Joins name and number with " | ": produceName "Cut" and produceNo "P01" give "Cut | P01"; a
     * null field appears as the text "null".
     */
    @Override
    public String getPickerViewText() {
        return produceName + " | " + produceNo;
    }
}
