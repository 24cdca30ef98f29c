/*
 * Draws a gauge made of a grey tick ring and a blue tick arc over it, with centre text plus a unit
 * and a bottom caption. onSizeChanged works out the centre, the arc rectangle, the dash pattern
 * that cuts the ring into ticks, and the caption baseline from the view size. onDraw needs those
 * values, so it relies on a size change having happened first. setScale turns a value into a sweep
 * using the MAX_SCALE in force at call time, and the setters trigger a redraw.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import screen.ScreenUtils2;

public class DashboardView extends View {

    private static final int mCenterTextColor = 0xff333333;
    private static final int mCenterTextSize = ScreenUtils2.getScaledValue(78);
    private static final int mCenterTextUnitSize = ScreenUtils2.getScaledValue(42);
    private static final int mBottomTextColor = 0xff333333;
    private static final int mBottomTextSize = ScreenUtils2.getScaledValue(36);
    /**
     * Both arcs are drawn starting at START_ANGLE + 8, so 153 degrees clockwise from 3 o'clock. A
     * full sweep of 240 degrees ends at 33 degrees, leaving a 120-degree opening near the bottom.
     */
    private static final int START_ANGLE = 145;
    private static final int MAX_ANGLE = 240;

    public DashboardView(Context context) {
        super(context);
        init();
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private RectF mArcRect;
    private Paint mPaint;
    private final int mHighlightColor = 0xff5ac8fa;
    private final int mNormalColor = 0xffcecece;
    /**
     * 刻度大小
     */
    private final float mScaleHeight = ScreenUtils2.getScaledValue(20);
    private final float mScaleWidth = ScreenUtils2.getScaledValue(5);
    /**
     * The number of dash periods the 240-degree ring is split into.
     */
    private final int mScaleType = 27;
    private DashPathEffect mPathEffect;
    private TextPaint mCenterTextPaint;
    private TextPaint mBottomTextPaint;
    private TextPaint mCenterTextUnitPaint;
    private int mWidth;
    private int mHeight;
    private float mCenterX;
    private float mCenterY;
    private float mArcRadius;
    private double mSweepAngle = 0;
    /**
     * Changing this after setScale does not recompute mSweepAngle, so call setMaxScale before
     * setScale.
     */
    private int MAX_SCALE = 100;
    private String mCenterText = "";
    private String mBottomText = "";
    private float mBottomTextY = 0;
    private String mCenterTextUnit = "";

    private void init() {
        mArcRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setColor(mCenterTextColor);
        mCenterTextPaint.setTextSize(mCenterTextSize);
        mCenterTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);

        mCenterTextUnitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextUnitPaint.setColor(mCenterTextColor);
        mCenterTextUnitPaint.setTextSize(mCenterTextUnitSize);
        mCenterTextUnitPaint.setTextAlign(Paint.Align.CENTER);

        mBottomTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mBottomTextPaint.setColor(mBottomTextColor);
        mBottomTextPaint.setTextSize(mBottomTextSize);
        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private double toAngle(float scale) {
        // Clamps the value to the range 0..MAX_SCALE, then maps it linearly to 0..240 degrees. For
        // example, 25 with MAX_SCALE 100 gives 25/100*240 = 60 degrees. If MAX_SCALE is zero or
        // negative, the two clamps catch every value, so the division is never reached.
        if (scale <= 0) {
            return 0;
        } else if (scale >= MAX_SCALE) {
            return MAX_ANGLE;
        } else {
            return scale * 1.0 / MAX_SCALE * MAX_ANGLE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(mPathEffect);
        // The stroke width is the tick height, so each dash becomes a radial tick of that length.
        mPaint.setStrokeWidth(mScaleHeight);
        mPaint.setColor(mNormalColor);
        canvas.drawArc(mArcRect,
                START_ANGLE + 8,
                MAX_ANGLE,
                false,
                mPaint);
        mPaint.setColor(mHighlightColor);
        // The highlight arc uses the same dash effect and start angle, so it covers the grey ticks
        // exactly up to mSweepAngle.
        canvas.drawArc(mArcRect,
                START_ANGLE + 8,
                (float) mSweepAngle,
                false,
                mPaint);

        // The number and its unit are shifted away from mCenterX by half of each other's measured
        // width, so the pair sits around the centre. Both share a baseline a scaled offset below
        // mCenterY.
        canvas.drawText(mCenterText, mCenterX - mCenterTextUnitPaint.measureText(mCenterTextUnit) / 2, mCenterY + ScreenUtils2.getScaledValue(20), mCenterTextPaint);
        canvas.drawText(mCenterTextUnit, mCenterX + mCenterTextPaint.measureText(mCenterText) / 2, mCenterY + ScreenUtils2.getScaledValue(20), mCenterTextUnitPaint);
        canvas.drawText(mBottomText, mCenterX, mBottomTextY, mBottomTextPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Integer division: a width of 301 puts the centre at 150.
        mCenterX = w / 2;
        mCenterY = h / 2;
        // The radius is shrunk by the tick height so the stroke, which is centred on the arc,
        // stays inside the view.
        mArcRadius = Math.min(mWidth, mHeight) / 2f - mScaleHeight;
        mArcRect.left = mCenterX - mArcRadius;
        mArcRect.right = mCenterX + mArcRadius;
        mArcRect.top = mCenterY - mArcRadius;
        mArcRect.bottom = mCenterY + mArcRadius;
        // One tick period in arc length. With a 300px radius: 2*PI*300 = 1885, times 240/360 =
        // 1257, divided by 27 = 46.5px per tick.
        double round = 2 * Math.PI * mArcRadius * MAX_ANGLE / 360 / mScaleType; //每个刻度所占弧长
        // The dash is the tick width capped at one period, and the gap is the rest of the period.
        // With a 5px tick in a 46.5px period, that gives a 5px dash and a 41.5px gap. If the
        // period is shorter than the tick width, the gap is zero and the ring draws solid.
        mPathEffect = new DashPathEffect(new float[]{round < mScaleWidth ? (float) round : mScaleWidth, (float) (round - (round < mScaleWidth ? round : mScaleWidth))}, 0);


        Paint.FontMetrics fontMetrics = mBottomTextPaint.getFontMetrics();
        float v = (fontMetrics.bottom - fontMetrics.top);
        // Puts the caption baseline half a line height above the bottom edge.
        mBottomTextY = mHeight - v / 2f;
    }

    /**
     * 设置底部文字
     */
    public void setBottomText(String bottomText) {
        mBottomText = bottomText;
        invalidate();
    }

    /**
     * 设置中间文字
     */
    public void setCenterText(String centerText) {
        mCenterText = centerText;
        invalidate();
    }

    public void setCenterUnitText(String centerTextUnit) {
        mCenterTextUnit = centerTextUnit;
        invalidate();
    }

    /**
     * 设置最大刻度
     */
    public void setMaxScale(int maxScale) {
        MAX_SCALE = maxScale;
        invalidate();
    }

    /**
     * 修改刻度
     */
    public void setScale(float scale) {
        mSweepAngle = toAngle(scale);
        invalidate();
    }

}
