/*
 * Wraps the single inspection record id returned when an item is sent for checking; Gson fills it
 * by name, and it stays null when the key is absent.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

public class SendCheckItemEntity {

    private String inspectionRecordId;

    public String getInspectionRecordId() {
        return inspectionRecordId;
    }

    public void setInspectionRecordId(String inspectionRecordId) {
        this.inspectionRecordId = inspectionRecordId;
    }
}
