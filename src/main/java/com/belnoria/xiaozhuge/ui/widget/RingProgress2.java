/*
 * Draws a ring sized to the view's shorter side: a full background circle, then a progress arc
 * that starts at the top and runs clockwise, with the rounded percentage centred inside.
 * setProgress clamps the value and invalidates, and onDraw works out every size again from the
 * view size on each pass, so the ring scales with layout without any extra measuring.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形百分比进度: 灰色底环上从顶部顺时针画进度, 中间显示百分比
 */
public class RingProgress2 extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Always within 0..100 because setProgress clamps it; it starts at 0, so a ring that was never
     * set draws only the background and "0%".
     */
    private float mProgress;

    public RingProgress2(Context context) {
        this(context, null);
    }

    public RingProgress2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFF333333);
    }

    /**
     * @param progress 百分比, 0~100
     */
    public void setProgress(float progress) {
        // Clamps the value, so 130 becomes 100 and -5 becomes 0, and the sweep in onDraw never
        // goes past 360 degrees.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side, so a 200 px square gives a 20 px ring.
        float stroke = size / 10f;
        mRingPaint.setStrokeWidth(stroke);
        // Each edge is inset by half the stroke because the stroke is centred on the arc path;
        // without the inset, the outer half of the ring would be clipped at the view edge.
        mRect.set((getWidth() - size) / 2f + stroke / 2, (getHeight() - size) / 2f + stroke / 2,
                (getWidth() + size) / 2f - stroke / 2, (getHeight() + size) / 2f - stroke / 2);
        mRingPaint.setColor(0xFFEEEEEE);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(0xFF2A7BF6);
        // -90 degrees is 12 o'clock, and the sweep is 360 * p / 100, so 25% draws a 90-degree arc
        // ending at 3 o'clock.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mRingPaint);
        mTextPaint.setTextSize(size / 5f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moving the baseline by half of (ascent + descent) centres the glyphs vertically instead
        // of sitting them on the centre line.
        canvas.drawText(Math.round(mProgress) + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
