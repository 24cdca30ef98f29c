// Stand-in for MPAndroidChart's PieChartRenderer: draws a pie's slices and hole (drawData) and its
// values and entry labels inside the slices (drawValues, which subclasses may replace).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Values and entry labels are always placed inside the slices, midway across the ring, whatever
 * the data set's value positions say, and icons are never drawn, unlike the library's renderer.
 */
public class PieChartRenderer {

    protected final PieChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mHolePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
        mValueLinePaint.setStyle(Paint.Style.STROKE);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public void drawData(Canvas c) {
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        RectF box = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        float[] drawAngles = mChart.getDrawAngles();
        float angle = mChart.getRotationAngle();
        int k = 0;
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            for (int j = 0; j < set.getEntryCount(); j++) {
                mRenderPaint.setColor(set.getColor(j));
                c.drawArc(box, angle, drawAngles[k] * mAnimator.getPhaseY(), true, mRenderPaint);
                angle += drawAngles[k] * mAnimator.getPhaseX();
                k++;
            }
        }
        if (mChart.isDrawHoleEnabled()) {
            c.drawCircle(center.x, center.y, radius * mChart.getHoleRadius() / 100f, mHolePaint);
        }
    }

    public void drawValues(Canvas c) {
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float inner = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        float labelRadius = (radius + inner) / 2f;
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float rotation = mChart.getRotationAngle();
        int k = 0;
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            applyValueTextStyle(set);
            float lineHeight = Utils.calcTextHeight(mValuePaint, "Q") + Utils.convertDpToPixel(4f);
            for (int j = 0; j < set.getEntryCount(); j++) {
                PieEntry entry = set.getEntryForIndex(j);
                double mid = Math.toRadians(rotation + (k == 0 ? 0f : absoluteAngles[k - 1]) + drawAngles[k] / 2f);
                float x = (float) (center.x + labelRadius * Math.cos(mid));
                float y = (float) (center.y + labelRadius * Math.sin(mid));
                if (set.isDrawValuesEnabled()) {
                    drawValue(c, set.getValueFormatter(), entry.getValue(), entry, 0, x, y, set.getValueTextColor(j));
                }
                if (mChart.isDrawEntryLabelsEnabled() && entry.getLabel() != null) {
                    drawEntryLabel(c, entry.getLabel(), x, y + lineHeight);
                }
                k++;
            }
        }
    }

    /**
     * Empty here, so a highlighted slice is not drawn shifted out as in the library.
     */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }

    protected void applyValueTextStyle(IPieDataSet set) {
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    /**
     * Always zero, so slices never have gaps, unlike the library, which reads the data set's slice
     * space.
     */
    protected float getSliceSpace(IPieDataSet set) {
        return 0f;
    }

    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mEntryLabelsPaint);
    }

    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex,
                          float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }
}
