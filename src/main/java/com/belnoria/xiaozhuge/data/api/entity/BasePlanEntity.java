/*
 * Holds a level and an Android Rect for plan entities such as PlanOrderEntity; toString prints
 * only the rect, so level never appears in that text.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import android.graphics.Rect;

public class BasePlanEntity {
    private int level;
    private Rect rect;

    public int getLevel() {
        return level;
    }

    public Rect getRect() {
        return rect;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public String toString() {
        return "BasePlanEntity{" +
                "rect=" + rect +
                '}';
    }
}
