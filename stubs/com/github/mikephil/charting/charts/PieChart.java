// Stand-in for MPAndroidChart's PieChart: lays the pie out in the middle of the view and has its
// renderer draw the slices, the hole and the values. A hole is drawn (isDrawHoleEnabled(), of
// getHoleRadius() percent), and entry labels (isDrawEntryLabelsEnabled()); values are not shown in
// percent (isUsePercentValuesEnabled()).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Rotation, hole radius, hole, entry labels and percent values are fixed here, while the library's
 * PieChart has setters for each. drawChart draws only slices and values, with no highlight, centre
 * text, legend or description.
 */
public class PieChart extends Chart<PieData> {

    protected PieChartRenderer mRenderer;
    private float[] drawAngles = new float[0];
    private float[] absoluteAngles = new float[0];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public MPPointF getCenterCircleBox() {
        RectF content = mViewPortHandler.getContentRect();
        return new MPPointF(content.centerX(), content.centerY());
    }

    public float getRadius() {
        RectF content = mViewPortHandler.getContentRect();
        return Math.min(content.width(), content.height()) / 2f;
    }

    public float getRotationAngle() {
        return 270f;
    }

    public float[] getDrawAngles() {
        return drawAngles;
    }

    public float[] getAbsoluteAngles() {
        return absoluteAngles;
    }

    public float getHoleRadius() {
        return 50f;
    }

    public boolean isDrawHoleEnabled() {
        return true;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return true;
    }

    public boolean isUsePercentValuesEnabled() {
        return false;
    }

    private void calcAngles() {
        int count = mData.getEntryCount();
        drawAngles = new float[count];
        absoluteAngles = new float[count];
        float sum = mData.getYValueSum();
        int k = 0;
        for (IPieDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                drawAngles[k] = sum == 0 ? 0f : set.getEntryForIndex(i).getValue() / sum * 360f;
                absoluteAngles[k] = (k == 0 ? 0f : absoluteAngles[k - 1]) + drawAngles[k];
                k++;
            }
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float offset = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(mExtraLeftOffset + offset, mExtraTopOffset + offset,
                mExtraRightOffset + offset, mExtraBottomOffset + offset);
        calcAngles();
        mRenderer.drawData(canvas);
        mRenderer.drawValues(canvas);
    }
}
