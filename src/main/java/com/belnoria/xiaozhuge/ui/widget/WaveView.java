/*
 * Fills the lower part of the view with a translucent sine wave, one full period across the width,
 * whose phase a repeating animator moves forward so that the wave seems to drift sideways.
 * dotAnimate starts the animator once, and each tick stores the phase and invalidates.
 * onDetachedFromWindow cancels the animator and drops it, so a later dotAnimate can start a new
 * one.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 底部波浪装饰, dotAnimate后波浪持续平移
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Phase in radians, from 0 to 2π, added to the sine angle in onDraw.
     */
    private float mPhase;
    private ValueAnimator mAnimator;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x33FFFFFF);
    }

    /**
     * 开始波浪动画
     */
    public void dotAnimate() {
        // Calls made while an animator exists are ignored, so at most one animator drives the
        // phase.
        if (mAnimator != null) {
            return;
        }
        // One 0..2π cycle every 3 s with linear timing and infinite repeats; the jump from 2π back
        // to 0 is seamless because the sine repeats with that period.
        mAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // Cancelling stops the listener from invalidating a detached view, and setting the
            // field to null lets dotAnimate start again after the view is reattached.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The sine term divides by w, so a zero width draws nothing.
        if (w == 0) {
            return;
        }
        // The wave is centred at mid-height and swings a quarter of the height either way, from
        // h/4 to 3h/4; the path is then filled down to the bottom edge h.
        float amplitude = h / 4f;
        mPath.reset();
        mPath.moveTo(0, h);
        // Samples every 4 px, so at x = w/2 the angle is π + phase; the last sample can stop short
        // of w, and the lineTo(w, h) edge closes that gap.
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, (float) (h / 2f + amplitude * Math.sin(2 * Math.PI * x / w + mPhase)));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
