/*
 * Draws a horizontal bar split into coloured segments, each as long as its value's share of max
 * times the content width, laid end to end with a gap of sliceSpace pixels. The setters copy the
 * list or store max and the gap, then redraw, and onMeasure takes the parent's width and a default
 * height of 10 dp.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按比例分段的横向进度条: 每段长度 = 段值 / max * 宽度, 段与段之间留 sliceSpace
 */
public class RatioProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RatioProgressData> mData = new ArrayList<>();
    private float mMax = 100;
    private float mSliceSpace;

    public RatioProgressBar(Context context) {
        this(context, null);
    }

    public RatioProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        mMax = max;
        invalidate();
    }

    /**
     * @param sliceSpace 段间距(px)
     */
    public void setSliceSpace(float sliceSpace) {
        mSliceSpace = sliceSpace;
        invalidate();
    }

    public void setProgressAndData(List<RatioProgressData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        invalidate();
    }

    /**
     * As wide as its parent allows, 10dp high unless the layout sets a height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(10 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero or less would divide by zero or reverse the lengths, so nothing is drawn.
        if (mMax <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (RatioProgressData item : mData) {
            // Segments with a zero or negative value are skipped and leave no gap.
            if (item.value <= 0) {
                continue;
            }
            // With width 200, max 100, values 30 and 50 and a 4 px gap, the segments span 0..60
            // and 64..164 past the left padding; the clamp stops a segment at the right padding.
            float right = Math.min(left + width * item.value / mMax, getWidth() - getPaddingRight());
            mPaint.setColor(item.color);
            canvas.drawRect(left, top, right, bottom, mPaint);
            left = right + mSliceSpace;
        }
    }

    /**
     * 一段的颜色和值
     */
    public static class RatioProgressData {
        private final int color;
        private final float value;

        public RatioProgressData(int color, float value) {
            this.color = color;
            this.value = value;
        }
    }
}
