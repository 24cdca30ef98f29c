/*
 * Groups file-count summaries two ways at once: a list of DeviceNameEntity rows per device and a
 * list of UploadPersonEntity rows per uploader. Each nested class is static, so rows can be built
 * without an outer instance, and each matches a top-level class of this package field for field.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.util.List;

public class GetSmartClassificationResult {
    /**
     * Either list may be null when never set, so callers should check before iterating.
     */
    private List<DeviceNameEntity> deviceName;
    private List<UploadPersonEntity> uploadPerson;

    public List<DeviceNameEntity> getDeviceName() {
        return deviceName;
    }

    public List<UploadPersonEntity> getUploadPerson() {
        return uploadPerson;
    }

    public void setDeviceName(List<DeviceNameEntity> deviceName) {
        this.deviceName = deviceName;
    }

    public void setUploadPerson(List<UploadPersonEntity> uploadPerson) {
        this.uploadPerson = uploadPerson;
    }

    /**
     * This has the same fields as GetAllDeviceNameCategoriesResult but is a separate type, so
     * values must be copied across by hand if one is needed as the other.
     */
    public static class DeviceNameEntity {
        private String deviceId;
        private String deviceName;
        /**
         * Count and time are text, so sorting rows by recentUploadTime compares strings unless
         * they are parsed first.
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

    /**
     * This has the same fields as GetAllUploadCategoriesResult; names is a single string, not a
     * list.
     */
    public static class UploadPersonEntity {
        private String names;
        private String personId;
        private String processFileQty;
        private String recentUploadTime;

        public String getNames() {
            return names;
        }

        public String getPersonId() {
            return personId;
        }

        public String getProcessFileQty() {
            return processFileQty;
        }

        public String getRecentUploadTime() {
            return recentUploadTime;
        }

        public void setNames(String names) {
            this.names = names;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public void setProcessFileQty(String processFileQty) {
            this.processFileQty = processFileQty;
        }

        public void setRecentUploadTime(String recentUploadTime) {
            this.recentUploadTime = recentUploadTime;
        }
    }
}
