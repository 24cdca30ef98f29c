// Stand-in for MPAndroidChart's IPieDataSet, as the callers read it: q() values drawn,
// A0()/B0() where entry labels/values go, i() value formatter, s() entry count, b(i) entry,
// c(i) slice colour, d(i) value text colour, h() value text size, x0()/y0() value line colour and
// width, z0()/D0() lengths of the value line's two parts, F0() its offset in percent, t() icons
// offset, d() icons drawn, v() highlighting on, E0() shift of a highlighted slice.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

public interface IPieDataSet {

    boolean q();

    PieDataSet.ValuePosition A0();

    PieDataSet.ValuePosition B0();

    IValueFormatter i();

    int s();

    PieEntry b(int index);

    int c(int index);

    int d(int index);

    float h();

    int x0();

    float y0();

    float z0();

    float D0();

    float F0();

    MPPointF t();

    boolean d();

    boolean v();

    float E0();
}
