/*
 * Draws a range slider over 0–100 with two thumbs and three track drawables: before the start
 * thumb, between the thumbs, and after the end thumb. xOf and its inverse progressOf share one
 * geometry, so drawing and touch agree. On touch down the nearer thumb is chosen and kept for the
 * whole gesture. moveTo then moves only that thumb and clamps it so it cannot cross the other one,
 * and every change is reported through the overridable onProgressChanged.
 */
package com.belnoria.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双向拖动条(0~100): 起点前、两点间、终点后三段各用一张背景, 拖动最近的滑块
 */
public class TwoWaySeekBar extends View {

    public interface OnSeekBarChangeListener {
        /**
         * @param isEnd true:手指抬起, 拖动结束
         */
        void onSeekBarChanged(TwoWaySeekBar seekBar, int minProgress, int maxProgress, boolean isEnd);
    }

    protected final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mMax = 100;
    protected int mProgressStart;
    protected int mProgressEnd = 100;
    protected Drawable mStartScrollBar;
    protected Drawable mCenterScrollBar;
    protected Drawable mEndScrollBar;
    private OnSeekBarChangeListener mListener;
    /**
     * Set on each ACTION_DOWN and read by moveTo until the next one: true moves the start thumb,
     * false the end thumb.
     */
    private boolean mDraggingStart;

    public TwoWaySeekBar(Context context) {
        this(context, null);
    }

    public TwoWaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(4, 0, 1, 0x55000000);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setStartScrollBar(Drawable drawable) {
        mStartScrollBar = drawable;
        invalidate();
    }

    public void setCenterScrollBar(Drawable drawable) {
        mCenterScrollBar = drawable;
        invalidate();
    }

    public void setEndScrollBar(Drawable drawable) {
        mEndScrollBar = drawable;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setProgressStart(int progress) {
        mProgressStart = Math.max(0, Math.min(progress, mMax));
        invalidate();
        // Programmatic changes are reported with isEnd true, like the end of a drag.
        onProgressChanged(true);
    }

    public void setProgressEnd(int progress) {
        mProgressEnd = Math.min(mMax, Math.max(progress, 0));
        invalidate();
        onProgressChanged(true);
    }

    /**
     * As wide as its parent allows, 32dp high (the thumb's circle) unless the layout sets a height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    protected float thumbRadius() {
        return getHeight() / 2f - 4;
    }

    protected float xOf(int progress) {
        float r = thumbRadius();
        return getPaddingLeft() + r + (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r) * progress / mMax;
    }

    private int progressOf(float x) {
        float r = thumbRadius();
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
        if (width <= 0) {
            // A view narrower than the thumb has no track, so every position maps to 0.
            return 0;
        }
        // Inverse of xOf: with width 300, no padding and radius 28, x 150 gives (150 − 28) / 244 =
        // 0.5, so 50. Touches left of the track give 0 and touches right of it give 100.
        return Math.round(Math.max(0, Math.min(1, (x - getPaddingLeft() - r) / width)) * mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = xOf(mProgressStart);
        float endX = xOf(mProgressEnd);
        int top = getHeight() / 2 - getHeight() / 8;
        int bottom = getHeight() / 2 + getHeight() / 8;
        drawBar(canvas, mStartScrollBar, (int) xOf(0), (int) startX, top, bottom);
        drawBar(canvas, mCenterScrollBar, (int) startX, (int) endX, top, bottom);
        drawBar(canvas, mEndScrollBar, (int) endX, (int) xOf(mMax), top, bottom);
        drawThumb(canvas, startX, true);
        drawThumb(canvas, endX, false);
    }

    protected void drawBar(Canvas canvas, Drawable drawable, int left, int right, int top, int bottom) {
        // Empty segments are skipped, for example the start segment while the start thumb sits at
        // 0.
        if (drawable != null && right > left) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }

    /**
     * Protected, so a subclass can use the start flag to draw the two thumbs differently; here
     * both are the same white circle.
     */
    protected void drawThumb(Canvas canvas, float x, boolean start) {
        canvas.drawCircle(x, getHeight() / 2f, thumbRadius(), mThumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int progress = progressOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Picks the thumb nearer the finger. When both thumbs sit on the same value the
                // distances tie, so a touch left of them takes the start thumb and any other touch
                // takes the end thumb; for example, with both at 50, a touch at 30 moves the start
                // thumb.
                mDraggingStart = Math.abs(event.getX() - xOf(mProgressStart)) < Math.abs(event.getX() - xOf(mProgressEnd))
                        || (mProgressStart == mProgressEnd && progress < mProgressStart);
                moveTo(progress, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(progress, false);
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like lifting the finger, so the drag ends with a call whose isEnd
            // is true.
            case MotionEvent.ACTION_CANCEL:
                moveTo(progress, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int progress, boolean isEnd) {
        if (mDraggingStart) {
            // Clamping to the other thumb lets a thumb be dragged up to, but not past, the other
            // one, where the two values become equal.
            mProgressStart = Math.min(progress, mProgressEnd);
        } else {
            mProgressEnd = Math.max(progress, mProgressStart);
        }
        invalidate();
        onProgressChanged(isEnd);
    }

    /**
     * 拖动时回调
     */
    protected void onProgressChanged(boolean isEnd) {
        if (mListener != null) {
            mListener.onSeekBarChanged(this, mProgressStart, mProgressEnd, isEnd);
        }
    }
}
