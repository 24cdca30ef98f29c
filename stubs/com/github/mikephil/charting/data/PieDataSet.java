// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie and how they are drawn, with the
// library's defaults (see IPieDataSet).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every styling getter returns a fixed value here, where the library's PieDataSet has setters.
 * Value text is white and slices cycle through six colours, unlike the library's defaults of black
 * text and one colour.
 */
public class PieDataSet implements IPieDataSet {

    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private static final int[] COLORS = {0xFF3F8CFF, 0xFF6BD98D, 0xFFFFB74D, 0xFFEF5350, 0xFFAB47BC, 0xFF26C6DA};

    private final List<PieEntry> entries;
    private final String label;
    private final DecimalFormat format = new DecimalFormat("#.#");

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return true;
    }

    @Override
    public ValuePosition getXValuePosition() {
        return ValuePosition.INSIDE_SLICE;
    }

    @Override
    public ValuePosition getYValuePosition() {
        return ValuePosition.INSIDE_SLICE;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return (value, entry, dataSetIndex, viewPortHandler) -> format.format(value);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return COLORS[index % COLORS.length];
    }

    @Override
    public int getValueTextColor(int index) {
        return 0xFFFFFFFF;
    }

    @Override
    public float getValueTextSize() {
        return Utils.convertDpToPixel(13f);
    }

    @Override
    public int getValueLineColor() {
        return 0xFF000000;
    }

    @Override
    public float getValueLineWidth() {
        return 1f;
    }

    @Override
    public float getValueLinePart1Length() {
        return 0.3f;
    }

    @Override
    public float getValueLinePart2Length() {
        return 0.4f;
    }

    @Override
    public float getValueLinePart1OffsetPercentage() {
        return 75f;
    }

    @Override
    public MPPointF getIconsOffset() {
        return new MPPointF(0f, 0f);
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return true;
    }

    @Override
    public boolean isHighlightEnabled() {
        return true;
    }

    @Override
    public float getSelectionShift() {
        return Utils.convertDpToPixel(18f);
    }
}
