// Stand-in for MPAndroidChart's LineDataSet: the entries of one line and how it is drawn. The
// callers' setters: b(circles at the entries), c(hole in those circles), e(values written),
// f(highlight lines), d(line width in dp), f(colour), d(filled below), c(value text size in px),
// h(fill colour), setFillDrawable, setMode.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    boolean drawCircles = true;
    boolean drawCircleHole = true;
    boolean drawValues = true;
    boolean drawHighlightLines = true;
    float lineWidth = Utils.a(1f);
    int color = 0xFF8CEAFF;
    boolean drawFilled;
    float valueTextSize = Utils.a(9f);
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

    public void b(boolean enabled) {
        drawCircles = enabled;
    }

    public void c(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void e(boolean enabled) {
        drawValues = enabled;
    }

    public void f(boolean enabled) {
        drawHighlightLines = enabled;
    }

    public void d(float width) {
        lineWidth = Utils.a(width);
    }

    public void f(int color) {
        this.color = color;
    }

    public void d(boolean filled) {
        drawFilled = filled;
    }

    public void c(float size) {
        valueTextSize = size;
    }

    public void h(int color) {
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
