/*
 * Holds one record id string, readable through a getter only, with no setter.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

import java.io.Serializable;

public class MoldMaintenanceAddResult implements Serializable {
    private String recordId;

    public String getRecordId() {
        return recordId;
    }
}
