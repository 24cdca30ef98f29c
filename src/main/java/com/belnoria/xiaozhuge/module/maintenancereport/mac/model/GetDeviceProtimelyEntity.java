/*
 * Holds one value string, readable through a getter only, with no setter.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac.model;

import java.io.Serializable;

public class GetDeviceProtimelyEntity implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
