// Stand-in for MPAndroidChart's LineDataSet: the entries of one line and how it is drawn. The
// callers' setters: setDrawCircles, setDrawCircleHole, setDrawValues, setDrawHighlightIndicators,
// setLineWidth (in dp), setColor, setDrawFilled, setValueTextSize (in px here), setFillColor,
// setFillDrawable, setMode.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

    /**
     * Only two modes here; the library also has stepped and cubic modes.
     */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    boolean drawCircles = true;
    boolean drawCircleHole = true;
    boolean drawValues = true;
    boolean drawHighlightLines = true;
    float lineWidth = Utils.convertDpToPixel(1f);
    int color = 0xFF8CEAFF;
    boolean drawFilled;
    float valueTextSize = Utils.convertDpToPixel(9f);
    int fillColor = 0xFF8CEAFF;
    Drawable fillDrawable;
    Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightLines = enabled;
    }

    /**
     * Converts dp to pixels without the library's upper limit of 10 dp.
     */
    public void setLineWidth(float width) {
        lineWidth = Utils.convertDpToPixel(width);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    /**
     * Stores the size as pixels, while the library's setter takes dp and converts it.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getColor() {
        return color;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getFillColor() {
        return fillColor;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public Mode getMode() {
        return mode;
    }
}
