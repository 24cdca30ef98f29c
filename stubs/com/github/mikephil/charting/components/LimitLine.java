// Stand-in for MPAndroidChart's LimitLine: a labelled horizontal line at a value of the y axis.
// setLimit(value) moves it, setLineColor colours it, setLineWidth (in dp) sets its width.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class LimitLine extends ComponentBase {

    private float limit;
    private String label;
    private int lineColor = 0xFFED5B5B;
    private float lineWidth = Utils.convertDpToPixel(2f);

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

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineWidth(float width) {
        lineWidth = Utils.convertDpToPixel(width);
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
