/*
 * Holds one read-only customerName string.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.io.Serializable;

public class ListCustomerEntity implements Serializable {
    private String customerName;

    public String getCustomerName() {
        return customerName;
    }
}
