/*
 * Holds a single read-only reportUrl string.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class GetEnterpriseReportAccessPathEntity implements Serializable {
    private String reportUrl;

    public String getReportUrl() {
        return reportUrl;
    }
}
