// Stand-in for MPAndroidChart's BarChart (charts.a in the callers). No bar data is given to it by
// the callers, so it draws its axes only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class a extends BarLineChartBase<Object> {

    public a(Context context) {
        super(context);
    }

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
