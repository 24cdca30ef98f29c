/*
 * Holds one read-only status string.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class MoldStatusUpdateEntity implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
