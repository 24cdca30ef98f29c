package com.belnoria.xiaozhuge.module.customsetting.model;

import java.io.Serializable;

public class FunctionSettingEntity implements Serializable {
    private boolean enable;
    private String name;

    public boolean isEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }
}
