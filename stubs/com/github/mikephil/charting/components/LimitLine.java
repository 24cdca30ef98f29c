// Stand-in for MPAndroidChart's LimitLine: a labelled horizontal line at a value of the y axis.
// a(value) moves it, a(color) colours it, b(width) sets its width.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class LimitLine extends ComponentBase {

    private float limit;
    private String label;
    private int lineColor = 0xFFED5B5B;
    private float lineWidth = Utils.a(2f);

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void a(float limit) {
        this.limit = limit;
    }

    public void a(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void b(float width) {
        lineWidth = Utils.a(width);
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
