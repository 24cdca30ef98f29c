/*
 * Same single receiveNo field as MaterialReceiveNoEntity, kept in a separate type.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class NorroToNoEntity implements Serializable {
    private String receiveNo;

    public String getReceiveNo() {
        return receiveNo;
    }
}
