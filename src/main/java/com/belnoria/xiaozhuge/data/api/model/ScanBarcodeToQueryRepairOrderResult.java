/*
 * Pairs a funCode with a recordId as plain strings; nothing here links or validates the two.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class ScanBarcodeToQueryRepairOrderResult {
    /**
     * 报修单功能代码
     */
    private String funCode;
    /**
     * Kept as given; its format is not checked.
     */
    private String recordId;

    public String getFunCode() {
        return funCode;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setFunCode(String funCode) {
        this.funCode = funCode;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
