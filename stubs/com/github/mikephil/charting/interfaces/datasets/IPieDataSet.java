// Stand-in for MPAndroidChart's IPieDataSet, the getters the callers read: which values and
// icons are drawn, where entry labels and values go, the value formatter, the entries and their
// colours, the value text, the value line (colour, width, the lengths of its two parts and its
// offset in percent), the icons offset, highlighting and the shift of a highlighted slice.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

public interface IPieDataSet {

    boolean isDrawValuesEnabled();

    PieDataSet.ValuePosition getXValuePosition();

    PieDataSet.ValuePosition getYValuePosition();

    IValueFormatter getValueFormatter();

    int getEntryCount();

    PieEntry getEntryForIndex(int index);

    int getColor(int index);

    int getValueTextColor(int index);

    float getValueTextSize();

    int getValueLineColor();

    float getValueLineWidth();

    float getValueLinePart1Length();

    float getValueLinePart2Length();

    float getValueLinePart1OffsetPercentage();

    MPPointF getIconsOffset();

    boolean isDrawIconsEnabled();

    boolean isHighlightEnabled();

    float getSelectionShift();
}
