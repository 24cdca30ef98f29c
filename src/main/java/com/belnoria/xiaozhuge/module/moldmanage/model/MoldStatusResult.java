/*
 * Pairs a status text with its status id, both strings, and both readable only through their
 * getters.
 */
package com.belnoria.xiaozhuge.module.moldmanage.model;

import java.io.Serializable;

public class MoldStatusResult implements Serializable {
    private String status;
    private String statusId;

    public String getStatus() {
        return status;
    }

    public String getStatusId() {
        return statusId;
    }
}
