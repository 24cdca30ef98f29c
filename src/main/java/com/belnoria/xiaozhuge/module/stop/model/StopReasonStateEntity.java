/*
 * A mutable, selectable entry made of a name, an int pointId and a choosed flag, each with a
 * getter and a setter.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import java.io.Serializable;

public class StopReasonStateEntity implements Serializable {
    /**
     * Starts false and changes only when setChoosed is called.
     */
    private boolean choosed;
    private String name;
    private int pointId;

    public boolean isChoosed() {
        return choosed;
    }

    public String getName() {
        return name;
    }

    public int getPointId() {
        return pointId;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }
}
