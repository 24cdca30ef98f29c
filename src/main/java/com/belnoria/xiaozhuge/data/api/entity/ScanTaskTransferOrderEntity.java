/*
 * Holds a type, an object id and a company id as strings, with two constants for the type value.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class ScanTaskTransferOrderEntity {

    /**
     * The type field is a free String, so nothing here limits it to these two values.
     */
    public static final String TYPE_REPORT = "recordId";
    public static final String TYPE_TASK = "taskNo";


    private String type;
    private String objectId;
    private String companyId;

    public String getCompanyId() {
        return companyId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getType() {
        return type;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
