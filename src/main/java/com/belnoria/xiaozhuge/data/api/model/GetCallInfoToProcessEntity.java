/*
 * Pairs two string identifiers, callTypeId and macId, each null until set and stored without any
 * check.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetCallInfoToProcessEntity {
    private String callTypeId;
    private String macId;

    public String getCallTypeId() {
        return callTypeId;
    }

    public String getMacId() {
        return macId;
    }

    public void setCallTypeId(String callTypeId) {
        this.callTypeId = callTypeId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }
}
