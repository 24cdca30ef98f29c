/*
 * Holds one modification record as two strings, the modified content and its revision time, with
 * no parsing, formatting or checks on either value.
 */
package com.belnoria.xiaozhuge.module.machinedetail.model;

public class ModifyRecordAuxiliaryMacParameterEntity {

    private String modifyContent;
    private String revisionTime;

    public String getModifyContent() {
        return modifyContent;
    }

    public String getRevisionTime() {
        return revisionTime;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }

    public void setRevisionTime(String revisionTime) {
        this.revisionTime = revisionTime;
    }
}
