/*
 * Callbacks for chart gestures; ZzPieChartTouchListener reports long presses and single taps
 * through onChartLongPressed and onChartSingleTapped, to the listener it gets from the chart's
 * getGestureListener.
 */
package com.belnoria.xiaozhuge.ui.widget.zzpiechart;

import android.view.MotionEvent;

/**
 * 监听手势变化
 */
public interface OnChartGestureListener {

    void onChartGestureStart(MotionEvent me, ZzChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(MotionEvent me, ZzChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}
