// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie and how they are drawn, with the
// library's defaults (see IPieDataSet for the callers' names).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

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
    public boolean q() {
        return true;
    }

    @Override
    public ValuePosition A0() {
        return ValuePosition.INSIDE_SLICE;
    }

    @Override
    public ValuePosition B0() {
        return ValuePosition.INSIDE_SLICE;
    }

    @Override
    public IValueFormatter i() {
        return (value, entry, dataSetIndex, viewPortHandler) -> format.format(value);
    }

    @Override
    public int s() {
        return entries.size();
    }

    @Override
    public PieEntry b(int index) {
        return entries.get(index);
    }

    @Override
    public int c(int index) {
        return COLORS[index % COLORS.length];
    }

    @Override
    public int d(int index) {
        return 0xFFFFFFFF;
    }

    @Override
    public float h() {
        return Utils.a(13f);
    }

    @Override
    public int x0() {
        return 0xFF000000;
    }

    @Override
    public float y0() {
        return 1f;
    }

    @Override
    public float z0() {
        return 0.3f;
    }

    @Override
    public float D0() {
        return 0.4f;
    }

    @Override
    public float F0() {
        return 75f;
    }

    @Override
    public MPPointF t() {
        return new MPPointF(0f, 0f);
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public boolean v() {
        return true;
    }

    @Override
    public float E0() {
        return Utils.a(18f);
    }
}
