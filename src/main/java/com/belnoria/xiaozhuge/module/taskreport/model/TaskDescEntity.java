/*
 * A mutable pair of a description and an int color, each with a getter and a setter.
 */
package com.belnoria.xiaozhuge.module.taskreport.model;

import java.io.Serializable;

public class TaskDescEntity implements Serializable {
    /**
     * Color is an int rather than a string, and it is 0 when unset.
     */
    private int color;
    private String desc;

    public int getColor() {
        return color;
    }

    public String getDesc() {
        return desc;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
