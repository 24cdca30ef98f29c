// Stand-in for MPAndroidChart's ChartTouchListener: the touch handling of a chart and the gestures
// it tells apart.
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public abstract class ChartTouchListener<T extends Chart<?>> implements View.OnTouchListener {

    public enum ChartGesture { NONE, DRAG, ROTATE, SINGLE_TAP, LONG_PRESS }

    protected final T mChart;
    protected ChartGesture mLastGesture = ChartGesture.NONE;

    public ChartTouchListener(T chart) {
        mChart = chart;
    }
}
