/*
 * Mutable holder of a single name string, its only field.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class OptionSettingEntity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
