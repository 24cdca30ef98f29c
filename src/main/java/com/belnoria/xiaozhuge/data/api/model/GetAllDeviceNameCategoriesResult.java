/*
 * Holds one device entry of four strings: id, name, a file count and a last-upload time. It
 * mirrors GetSmartClassificationResult.DeviceNameEntity field for field.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetAllDeviceNameCategoriesResult {
    private String deviceId;
    private String deviceName;
    /**
     * The count and the time are kept as raw text, so sorting or summing needs parsing first, and
     * a null or non-numeric count must be handled by the caller.
     */
    private String processFileQty;
    private String recentUploadTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getProcessFileQty() {
        return processFileQty;
    }

    public String getRecentUploadTime() {
        return recentUploadTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setProcessFileQty(String processFileQty) {
        this.processFileQty = processFileQty;
    }

    public void setRecentUploadTime(String recentUploadTime) {
        this.recentUploadTime = recentUploadTime;
    }
}
