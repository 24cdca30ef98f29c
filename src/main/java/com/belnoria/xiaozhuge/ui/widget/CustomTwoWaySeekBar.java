/*
 * Draws a two-thumb range bar whose thumbs can each be an image over a background image, and
 * passes range changes on to one listener. The setters store the drawables and redraw, and
 * drawThumb picks the start or end pair for each thumb. onProgressChanged forwards the base
 * class's start and end progress with a flag that is true while dragging.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belnoria.seekbar.TwoWaySeekBar;

/**
 * 滑块可自定义图片(滑块及其底图)的双向拖动条
 */
public class CustomTwoWaySeekBar extends TwoWaySeekBar {

    public interface OnRangeChangedListener {
        /**
         * @param isTouch true:拖动中, false:拖动结束
         */
        void onRangeChanged(CustomTwoWaySeekBar view, int start, int end, boolean isTouch);
    }

    private Drawable mThumbStart;
    private Drawable mThumbStartBg;
    private Drawable mThumbEnd;
    private Drawable mThumbEndBg;
    private OnRangeChangedListener mRangeListener;

    public CustomTwoWaySeekBar(Context context) {
        this(context, null);
    }

    public CustomTwoWaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbStart(Drawable drawable) {
        mThumbStart = drawable;
        invalidate();
    }

    public void setThumbStartBg(Drawable drawable) {
        mThumbStartBg = drawable;
        invalidate();
    }

    public void setThumbEnd(Drawable drawable) {
        mThumbEnd = drawable;
        invalidate();
    }

    public void setThumbEndBg(Drawable drawable) {
        mThumbEndBg = drawable;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnRangeChangedListener listener) {
        mRangeListener = listener;
    }

    @Override
    protected void drawThumb(Canvas canvas, float x, boolean start) {
        Drawable thumb = start ? mThumbStart : mThumbEnd;
        Drawable bg = start ? mThumbStartBg : mThumbEndBg;
        // The base class draws its own thumb only when neither drawable of the pair is set;
        // setting just one of them replaces the default drawing entirely.
        if (thumb == null && bg == null) {
            super.drawThumb(canvas, x, start);
            return;
        }
        int r = (int) thumbRadius();
        int cy = getHeight() / 2;
        if (bg != null) {
            // The background reaches 4 px past the thumb on every side: with radius 20, x = 100
            // and cy = 30 it spans 76..124 across and 6..54 down.
            bg.setBounds((int) x - r - 4, cy - r - 4, (int) x + r + 4, cy + r + 4);
            bg.draw(canvas);
        }
        if (thumb != null) {
            thumb.setBounds((int) x - r, cy - r, (int) x + r, cy + r);
            thumb.draw(canvas);
        }
    }

    @Override
    protected void onProgressChanged(boolean isEnd) {
        super.onProgressChanged(isEnd);
        if (mRangeListener != null) {
            // isEnd from the base is inverted, so isTouch is true during the drag and false once
            // it ends.
            mRangeListener.onRangeChanged(this, mProgressStart, mProgressEnd, !isEnd);
        }
    }
}
