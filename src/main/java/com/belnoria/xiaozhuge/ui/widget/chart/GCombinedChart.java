package com.belnoria.xiaozhuge.ui.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.belnoria.xiaozhuge.R;

/**
 * Combined chart view with the same defaults and axis setup as the other G charts. init replaces
 * the axes with GXAxis and GYAxis, the x axis renderer with GXAxisRenderer and the touch listener.
 * init2 then turns off zoom, grid background, description and legend. The overridden getters cast
 * to the G types, which holds because init assigned them.
 */
public class GCombinedChart extends CombinedChart implements GChart {

    /**
     * 1 moves the first x label inward, 2 the last, and 3 both; this chart passes itself to
     * GXAxisRenderer so the renderer can read it.
     */
    private int mXLabelRetractType = 1;

    public GCombinedChart(Context context) {
        super(context);
        init2();
    }

    public GCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public GCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init2();
    }

    /**
     * Called after the library constructor has already run init.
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

        // The new axes come before the renderers that keep references to them.
        mXAxis = new GXAxis();

        mXAxisRenderer = new GXAxisRenderer(this, mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisLeft = new GYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new GYAxis(YAxis.AxisDependency.RIGHT);

        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        // Built with the chart's touch matrix; the third argument is the drag trigger distance.
        mChartTouchListener = new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);
        mAxisLeft.setDrawGridLines(false);
        // The right axis is turned off and grid lines are removed from both shown axes.
        mAxisRight.setEnabled(false);
        mXAxis.setDrawGridLines(false);

        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setGranularity(1f);
    }

    @Override
    public GYAxis getAxisLeft() {
        return (GYAxis) mAxisLeft;
    }

    @Override
    public GYAxis getAxisRight() {
        return (GYAxis) mAxisRight;
    }

    @Override
    public GXAxis getXAxis() {
        return (GXAxis) mXAxis;
    }
}
