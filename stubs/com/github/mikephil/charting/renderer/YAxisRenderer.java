// Stand-in for MPAndroidChart's YAxisRenderer: draws a y axis line, its labels beside the content
// and its limit lines across it.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final YAxis mYAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
    }

    /** The width the labels need beside the content. */
    public float getLabelWidth() {
        if (!mYAxis.isEnabled()) {
            return 0f;
        }
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        float width = 0f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            width = Math.max(width, Utils.calcTextWidth(mAxisLabelPaint, mYAxis.getFormattedLabel(i)));
        }
        return width + Utils.convertDpToPixel(6f);
    }

    private float pixelY(float value) {
        float[] point = {0f, value};
        mTrans.pointValuesToPixel(point);
        return point[1];
    }

    public void renderAxisLine(Canvas c) {
        // Only isEnabled is checked here, unlike MPAndroidChart, which also skips the line when
        // isDrawAxisLineEnabled() is false.
        if (!mYAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? content.left : content.right;
        c.drawLine(x, content.top, x, content.bottom, mAxisLinePaint);
    }

    public void renderAxisLabels(Canvas c) {
        // Only isEnabled is checked and the labels always sit outside the content, unlike
        // MPAndroidChart, which also skips them when isDrawLabelsEnabled() is false and can place
        // them inside.
        if (!mYAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left - Utils.convertDpToPixel(3f) : content.right + Utils.convertDpToPixel(3f);
        float half = Utils.calcTextHeight(mAxisLabelPaint, "Q") / 2f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), x, pixelY(mYAxis.mEntries[i]) + half, mAxisLabelPaint);
        }
    }

    public void renderLimitLines(Canvas c) {
        RectF content = mViewPortHandler.getContentRect();
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = pixelY(line.getLimit());
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            c.drawLine(content.left, y, content.right, y, mLimitLinePaint);
            String label = line.getLabel();
            if (label != null && !label.isEmpty()) {
                mLimitLinePaint.setStyle(Paint.Style.FILL);
                mLimitLinePaint.setColor(line.getTextColor());
                mLimitLinePaint.setTextSize(line.getTextSize());
                // The label always goes right-aligned above the line, unlike MPAndroidChart, which
                // places it by the LimitLine's label position.
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, content.right, y - line.getLineWidth() - Utils.convertDpToPixel(2f), mLimitLinePaint);
            }
        }
    }
}
