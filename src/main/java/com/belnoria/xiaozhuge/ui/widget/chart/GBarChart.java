/*
 * Bar chart view with shared app defaults: no-data text, no grid background, no zoom, touch and
 * drag on, and no description or legend. The library constructor runs init, which swaps in GXAxis
 * and GYAxis and a GXAxisRenderer that reads this chart's label retract type through GChart, and
 * init2 then applies the view settings.
 */
package com.belnoria.xiaozhuge.ui.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.belnoria.xiaozhuge.R;

public class GBarChart extends BarChart implements GChart {


    /**
     * 1 moves the first x label inward, 2 the last, and 3 both; GXAxisRenderer applies it only
     * when first and last clipping avoidance is on.
     */
    private int mXLabelRetractType = 1;

    public GBarChart(Context context) {
        super(context);
        init2();
    }

    public GBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public GBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init2();
    }

    /**
     * Runs after the library constructor, so these settings apply to a fully set up chart.
     */
    private void init2() {
        setNoDataText(getContext().getString(R.string.no_data));
        setDrawGridBackground(false);
        setDoubleTapToZoomEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setTouchEnabled(true);
        setDragEnabled(true);

        getDescription().setEnabled(false);

        getLegend().setEnabled(false);
    }


    @Override
    public int getXLabelRetractType() {
        return mXLabelRetractType;
    }

    public void setXLabelRetractType(int xLabelRetractType) {
        mXLabelRetractType = xLabelRetractType;
    }

    @Override
    protected void init() {
        super.init();

        // The axes must be replaced before the renderers are built, because each renderer keeps
        // the axis it was given.
        mXAxis = new GXAxis();

        mXAxisRenderer = new GXAxisRenderer(this, mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisLeft = new GYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new GYAxis(YAxis.AxisDependency.RIGHT);

        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);

        mAxisLeft.setDrawGridLines(false);
        // Only the left y axis is shown, and the bottom x axis steps by whole units.
        mAxisRight.setEnabled(false);
        mXAxis.setDrawGridLines(false);

        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setGranularity(1f);

    }

}
