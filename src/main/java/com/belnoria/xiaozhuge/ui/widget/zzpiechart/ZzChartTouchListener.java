/*
 * Base for pie chart touch handling. It acts as the chart's touch listener and also as the
 * callback target of its own GestureDetector, which the constructor builds from the chart's
 * context; subclasses supply onTouch. Subclasses keep mTouchMode and mLastGesture up to date and
 * call startAction and endAction. Those two methods pass the event and the last gesture to the
 * chart's gesture listener when one is set.
 */
package com.belnoria.xiaozhuge.ui.widget.zzpiechart;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图表 touch监听器: 手势识别, 记录触摸模式与最后一次手势, 手势开始/结束时通知 {@link OnChartGestureListener}
 */
public abstract class ZzChartTouchListener<T extends ZzPieChart> extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, ROTATE, SINGLE_TAP, LONG_PRESS
    }

    /**
     * 最后一次手势
     */
    protected ChartGesture mLastGesture = ChartGesture.NONE;

    /**
     * 触摸模式：0 为无手势，6 为旋转
     */
    protected int mTouchMode = 0;

    /**
     * Built with this object as its listener, so the SimpleOnGestureListener callbacks run for
     * events passed to it.
     */
    protected GestureDetector mGestureDetector;

    protected T mChart;

    public ZzChartTouchListener(T chart) {
        this.mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    /**
     * 手势开始时通知监听器
     */
    public void startAction(MotionEvent me) {
        // The listener is looked up on each call, so one set after construction is still used;
        // when it is null, nothing is notified.
        OnChartGestureListener l = mChart.getGestureListener();
        if (l != null) {
            l.onChartGestureStart(me, mLastGesture);
        }
    }

    /**
     * 手势结束时通知监听器
     */
    public void endAction(MotionEvent me) {
        OnChartGestureListener l = mChart.getGestureListener();
        if (l != null) {
            l.onChartGestureEnd(me, mLastGesture);
        }
    }

    /**
     * 两点间距离
     */
    protected static float distance(float eventX, float startX, float eventY, float startY) {
        float dx = eventX - startX;
        float dy = eventY - startY;
        // Euclidean distance with the x values first, then the y values: (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
