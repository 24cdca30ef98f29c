/*
 * Holds one slice: the caller sets value, color, label and highlight, while ZzPieChart writes the
 * start and sweep angles on every draw.
 */
package com.belnoria.xiaozhuge.ui.widget.zzpiechart;

import android.graphics.Color;

/**
 * 饼图数据
 */

public class ZzPieData {
    /**
     * Must be set before the chart draws, since the chart unboxes it when summing; only its share
     * of the total matters.
     */
    private Float value;
    private String label;
    /**
     * Degrees on drawArc's scale; the chart overwrites it each draw, so values set from outside do
     * not last.
     */
    private float startAngle;
    private float swipeAngle;
    private int color = Color.RED;
    /**
     * Makes the chart draw this slice with the full-radius rectangle instead of the shrunk one.
     */
    private boolean highLight;

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSwipeAngle() {
        return swipeAngle;
    }

    public Float getValue() {
        return value;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setSwipeAngle(float swipeAngle) {
        this.swipeAngle = swipeAngle;
    }

    public void setValue(Float value) {
        this.value = value;
    }
}
