/*
 * Serializable holder for one stop reason: a display name, a selected flag and an integer point
 * id, all settable. The flag starts false and the id 0 until set.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import java.io.Serializable;

public class ASSY_StopReasonStateEntity implements Serializable {
    private String name;
    private boolean choosed;
    private int pointId;

    public String getName() {
        return name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public int getPointId() {
        return pointId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }
}
