/*
 * Holds one read-only taskNo string; with no setter, it is set by reflection.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class ScanCodeGetTaskNoEntity implements Serializable {
    private String taskNo;

    public String getTaskNo() {
        return taskNo;
    }
}
