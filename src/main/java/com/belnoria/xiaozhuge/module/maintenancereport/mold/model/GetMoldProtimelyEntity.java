/*
 * Holds one value string, readable through a getter only, with no setter.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold.model;

import java.io.Serializable;

public class GetMoldProtimelyEntity implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
