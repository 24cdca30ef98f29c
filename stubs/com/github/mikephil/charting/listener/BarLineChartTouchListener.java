// Stand-in for MPAndroidChart's BarLineChartTouchListener. The stand-in chart neither zooms nor
// scrolls, so a tap is all it tells apart; it hands the tap on as a click of the chart.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    private final float dragTriggerDistance;
    private float downX;
    private float downY;

    public BarLineChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart);
        this.dragTriggerDistance = dragTriggerDistance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mLastGesture = ChartGesture.NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > dragTriggerDistance) {
                    mLastGesture = ChartGesture.DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mLastGesture == ChartGesture.NONE) {
                    mLastGesture = ChartGesture.SINGLE_TAP;
                    v.performClick();
                }
                return true;
            default:
                return false;
        }
    }
}
