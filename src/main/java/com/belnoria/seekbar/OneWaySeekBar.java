/*
 * Draws a horizontal slider for a value from 0 to 100: a track drawn by two drawables split at the
 * thumb, with a white shadowed circle as the thumb. xOf maps progress to an x position, keeping
 * the thumb's centre one radius inside both padded edges, and touches map back through the inverse
 * of that formula. Every change, from code or from a drag, goes through the private setProgress,
 * which clamps, repaints and notifies.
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
 * 单向拖动条(0~100): 滑块前后两段各用一张背景
 */
public class OneWaySeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(OneWaySeekBar seekBar, int progress, boolean fromUser);
    }

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMax = 100;
    private int mProgress;
    private Drawable mStartScrollBar;
    private Drawable mEndScrollBar;
    private OnSeekBarChangeListener mListener;

    public OneWaySeekBar(Context context) {
        this(context, null);
    }

    public OneWaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(4, 0, 1, 0x55000000);
        // The thumb's shadow layer is drawn on a software layer, since hardware rendering on older
        // platform levels ignores shadows on non-text drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setStartScrollBar(Drawable drawable) {
        mStartScrollBar = drawable;
        invalidate();
    }

    public void setEndScrollBar(Drawable drawable) {
        mEndScrollBar = drawable;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Values are clamped to 0–100, and the listener is called on every call, even when the
        // value does not change.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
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

    private float thumbRadius() {
        // Half the height less 4 px, leaving room for the shadow; with a 64 px height the radius
        // is 28.
        return getHeight() / 2f - 4;
    }

    private float xOf(int progress) {
        float r = thumbRadius();
        // Example: width 300, no padding and radius 28 give a usable span of 244, so progress 50
        // lands at 28 + 122 = 150.
        return getPaddingLeft() + r + (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r) * progress / mMax;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is a quarter of the view's height, centred vertically.
        int top = getHeight() / 2 - getHeight() / 8;
        int bottom = getHeight() / 2 + getHeight() / 8;
        float x = xOf(mProgress);
        if (mStartScrollBar != null) {
            mStartScrollBar.setBounds((int) xOf(0), top, (int) x, bottom);
            mStartScrollBar.draw(canvas);
        }
        if (mEndScrollBar != null) {
            mEndScrollBar.setBounds((int) x, top, (int) xOf(mMax), bottom);
            mEndScrollBar.draw(canvas);
        }
        canvas.drawCircle(x, getHeight() / 2f, thumbRadius(), mThumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Keeps a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            float r = thumbRadius();
            float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
            if (width > 0) {
                // Inverts xOf and clamps to 0–1 before scaling, so touches beyond either end pin
                // to 0 or 100. If the track is too narrow for the thumb, the touch is ignored.
                setProgress(Math.round(Math.max(0, Math.min(1, (event.getX() - getPaddingLeft() - r) / width)) * mMax), true);
            }
            return true;
        }
        // Other actions, including cancel, go to the default View handling.
        return super.onTouchEvent(event);
    }
}
