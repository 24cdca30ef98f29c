/*
 * Selectable option built in code from a name, an int type and a drawable resource id, plus a
 * choosed flag.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.io.Serializable;

public class ChargeStyleEntity implements Serializable {
    private String name;
    private int type;
    private int drawableId;
    private boolean choosed;

    public ChargeStyleEntity(String name, int type, int drawableId, boolean choosed) {
        this.name = name;
        this.type = type;
        this.drawableId = drawableId;
        this.choosed = choosed;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isChoosed() {
        return choosed;
    }

    /**
     * After construction, only the selection flag can change.
     */
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
