/*
 * Draws a horizontal slide-to-verify control: a ring with an arrow, a row of dots behind it and a
 * row ahead of it, and a target circle at the right end. All of this is driven by an integer
 * progress from 0 to 100. onTouchEvent starts a drag when a press lands inside the ring at its
 * starting spot, and turns the finger's horizontal offset into progress on each move. On release
 * it either snaps to 100, disables dragging and calls onOk, or calls onCancel and drops back to 0.
 * Each draw method works out its positions from progress, the view width and dragRadius plus a 10
 * pixel margin.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.resources.AttrStyleables;

import screen.ScreenUtils2;

public class SlidingValidationView extends View {
    /**
     * 拖动块颜色
     */
    private int dragViewColor;
    /**
     * 拖动块
     */
    private Paint dragViewPaint;
    /**
     * 线条颜色
     */
    private int lineColor;
    /**
     * 线条
     */
    private Paint leftLinePaint;
    private Paint rightLinePaint;
    /**
     * 关闭颜色
     */
    private int finalPointColor;
    /**
     * 关闭
     */
    private Paint finalPointPaint;
    /**
     * 进度
     */
    private int progress;
    /**
     * Set only through setSlidingX and returned by getSlidingX; drawDragView computes a local
     * position from progress instead.
     */
    private float slidingX;
    /**
     * X of the press that began the drag; moves are measured from it, so progress is relative to
     * where the finger landed, not to the ring's centre.
     */
    private float downX;
    /**
     * True from a press that hit the ring until the next release; ACTION_MOVE changes progress
     * only while it is set.
     */
    private boolean isDragging;
    /**
     * 拖动块半径
     */
    private int dragRadius;
    /**
     * 关闭半径
     */
    private int finalPointRadius;
    /**
     * 细线条半径
     */
    private int linePointRadius;
    private OnSlidingListener slidingListener;
    /**
     * When false, onTouchEvent swallows every event without acting; a successful release clears
     * it, and reset or setDragEnable sets it again.
     */
    private boolean dragEnable;
    private boolean showDragViewShadow;

    public SlidingValidationView(Context context) {
        super(context);
        init(context, null);
    }

    public SlidingValidationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlidingValidationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SlidingValidationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void drawDragView(Canvas canvas) {
        int width = getWidth();
        // Track length is width minus the margin on both sides: with width 1000 and dragRadius 60
        // the margin is 70 and the track is 860, so progress 50 puts the centre at 70 + 430 = 500.
        int slidingX = dragRadius + 10 + (int) (progress * 1.0f / 100 * (width - dragRadius - 10 - (dragRadius + 10)));
        int slidingY = dragRadius + 10;

        dragViewPaint.setStyle(Paint.Style.STROKE);
        dragViewPaint.setAlpha(204);
        // From 90 up the ring takes the target colour, showing it is near the end.
        if (progress < 90) {
            dragViewPaint.setColor(dragViewColor);
            canvas.drawCircle(slidingX, slidingY, dragRadius, dragViewPaint);
        } else {
            dragViewPaint.setColor(finalPointColor);
            canvas.drawCircle(slidingX, slidingY, dragRadius, dragViewPaint);
        }
        // Restores the base colour and full opacity so the arrow filled below is solid.
        dragViewPaint.setColor(dragViewColor);
        dragViewPaint.setAlpha(255);

        if (progress < 90) {
            dragViewPaint.setStyle(Paint.Style.FILL);
            // With radius 60 the arrow runs from x-30 to x+12, so dotsWidth is 42 and the four
            // dots fall 10, 21, 31 and 42 px past the back after integer division; headLength 21
            // gives the chevron tip at front+21 with arms reaching 21 px up and down.
            int backSlidingX = slidingX - dragRadius / 2;
            int frontSlidingX = slidingX + dragRadius / 5;

            int dotsWidth = frontSlidingX - backSlidingX;
            for (int i = 1; i <= 4; i++) {
                canvas.drawCircle(dotsWidth * i / 4 + backSlidingX, slidingY, 3.0f, dragViewPaint);
            }
            int headLength = dotsWidth / 2;
            canvas.drawCircle(frontSlidingX + headLength, slidingY, 2, dragViewPaint);

            canvas.drawLine(frontSlidingX + headLength, slidingY, frontSlidingX, slidingY - headLength, dragViewPaint);
            canvas.drawLine(frontSlidingX + headLength, slidingY, frontSlidingX, slidingY + headLength, dragViewPaint);
        }
    }

    private void drawFinalPoint(Canvas canvas) {
        int width = getWidth();
        // Same 10 px margin as the left end, so the target sits where the ring's centre lands at
        // progress 100.
        int x = width - dragRadius - 10;
        int y = dragRadius + 10;

        finalPointPaint.setStyle(Paint.Style.FILL);
        finalPointPaint.setColor(finalPointColor);
        // A filled disc at half the radius, then a 1 px outline at the full radius around it.
        canvas.drawCircle(x, y, finalPointRadius / 2, finalPointPaint);

        finalPointPaint.setStyle(Paint.Style.STROKE);
        finalPointPaint.setStrokeWidth(1);
        finalPointPaint.setColor(0xFF3A559B);
        canvas.drawCircle(x, y, finalPointRadius, finalPointPaint);
    }

    private void drawLeftLine(Canvas canvas) {
        int width = getWidth();

        int start = dragRadius + 10;
        int y = dragRadius + 10;

        // progressX is the distance along the track without the left margin, so w = progressX -
        // start; at low progress w is zero or negative, lineNum is not positive and no dots are
        // drawn.
        int progressX = (int) (progress * 1.0f / 100 * (width - dragRadius - 10 - (dragRadius + 10)));
        int w = progressX - start;
        // One dot for every five dot radii of length; integer division drops the remainder, e.g. w
        // 360 with radius 6 gives 12 dots.
        int lineNum = w / (linePointRadius * 5);

        for (int i = 0; i < lineNum; i++) {
            canvas.drawCircle(w * i / lineNum + start, y, linePointRadius, leftLinePaint);
        }
    }

    private void drawRightLine(Canvas canvas) {
        int width = getWidth();

        int y = dragRadius + 10;

        int progressX = (int) (progress * 1.0f / 100 * (width - dragRadius - 10 - (dragRadius + 10)));

        // Starts two margins plus 20 px past progressX and stops before the target circle: radius
        // 60, width 1000, progressX 430 gives start 590, w 1000-70-18-590 = 322 and 10 dots.
        int start = (dragRadius + 10) * 2 + 20 + progressX;
        int w = getWidth() - dragRadius - 10 - finalPointRadius - start;
        int lineNum = w / (linePointRadius * 5);

        for (int i = 0; i < lineNum; i++) {
            canvas.drawCircle(w * i / lineNum + start, y, linePointRadius, rightLinePaint);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position, so the indices below must match the order of entries in
            // attrSet194.
            TypedArray ta = context.obtainStyledAttributes(attrs, AttrStyleables.attrSet194);

            dragViewColor = ta.getColor(0, 0xFF35559B);
            lineColor = ta.getColor(4, 0xFF45C1F9);
            finalPointColor = ta.getColor(2, 0xFF7ED321);
            progress = ta.getInteger(6, 0);
            dragRadius = ta.getInteger(1, 60);
            finalPointRadius = ta.getInteger(3, 18);
            linePointRadius = ta.getInteger(5, 6);

            ta.recycle();
        } else {
            dragViewColor = 0xFF35559B;
            lineColor = 0xFF45C1F9;
            finalPointColor = 0xFF7ED321;
            progress = 0;
            dragRadius = 60;
            finalPointRadius = 18;
            linePointRadius = 6;
        }

        // Scaling comes after reading, so XML values and defaults are both given unscaled; the
        // public setters store their argument without this step.
        dragRadius = ScreenUtils2.scaleSize(this.dragRadius);
        finalPointRadius = ScreenUtils2.scaleSize(this.finalPointRadius);
        linePointRadius = ScreenUtils2.scaleSize(this.linePointRadius);

        dragEnable = true;

        // Paints are built once colours are known; drawDragView and drawFinalPoint re-apply their
        // colours from fields on every draw, while the two line paints keep the colours set here.
        initPaint();
    }

    private void initPaint() {
        dragViewPaint = new Paint();
        dragViewPaint.setColor(dragViewColor);
        dragViewPaint.setStyle(Paint.Style.STROKE);
        dragViewPaint.setStrokeWidth(6);
        dragViewPaint.setAntiAlias(true);

        leftLinePaint = new Paint();
        // The covered part of the track uses the target colour, and the part still ahead uses
        // lineColor.
        leftLinePaint.setColor(finalPointColor);
        leftLinePaint.setStyle(Paint.Style.FILL);
        leftLinePaint.setStrokeWidth(2);
        leftLinePaint.setAntiAlias(true);

        rightLinePaint = new Paint();
        rightLinePaint.setColor(lineColor);
        rightLinePaint.setStyle(Paint.Style.FILL);
        rightLinePaint.setStrokeWidth(2);
        rightLinePaint.setAntiAlias(true);

        finalPointPaint = new Paint();
        finalPointPaint.setColor(finalPointColor);
        finalPointPaint.setStyle(Paint.Style.FILL);
        finalPointPaint.setAntiAlias(true);
    }

    public int getDragRadius() {
        return dragRadius;
    }

    public int getDragViewColor() {
        return dragViewColor;
    }

    public int getFinalPointColor() {
        return finalPointColor;
    }

    public int getFinalPointRadius() {
        return finalPointRadius;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLinePointRadius() {
        return linePointRadius;
    }

    public int getProgress() {
        return progress;
    }

    public float getSlidingX() {
        return slidingX;
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isShowDragViewShadow() {
        return showDragViewShadow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn last so it covers any dots beneath it.
        super.onDraw(canvas);
        // 最终点
        drawFinalPoint(canvas);
        // 到达终点的线
        drawLeftLine(canvas);
        // 右边的线
        drawRightLine(canvas);
        // 拖动块
        drawDragView(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec size whatever its mode; height is the ring diameter plus 10 px
        // above and below, e.g. 140 for radius 60.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // height由radius决定
        setMeasuredDimension(size, dragRadius * 2 + 20);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when disabled still consumes the gesture, so it does not pass to
        // views behind.
        if (!dragEnable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int radius = dragRadius;
                // 判断是否点中拖动块，点中才开始拖动
                double distance = Math.sqrt(Math.pow(radius + 10 - event.getX(), 2) + Math.pow(radius + 10 - event.getY(), 2));
                if (distance < dragRadius) {
                    downX = event.getX();

                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    float offsetX = event.getX() - downX;
                    int width = getWidth();
                    // Offset over track length, rounded: 215 px on an 860 px track gives 25.0 +
                    // 0.5, so 25; the result is then clamped to 0..100.
                    progress = (int) (offsetX * 100.0f / (width - dragRadius - 10 - (dragRadius + 10)) + 0.5f);
                    if (progress < 0) {
                        progress = 0;
                    }
                    if (progress > 100) {
                        progress = 100;
                    }

                    // The listener hears each move event, even when progress has not changed.
                    if (slidingListener != null) {
                        slidingListener.onSlidingProgress(progress);
                    }
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP is handled even for presses that missed the ring, so those also reach
                // onCancel and reset progress to 0.
                isDragging = false;

                // 拖动结束，根据距离终点距离决定是否验证成功
                if (progress > 90) {
                    progress = 100;
                    // After success, touches are swallowed until reset or setDragEnable(true).
                    dragEnable = false;
                    if (slidingListener != null) {
                        slidingListener.onOk();
                    }
                } else {
                    if (slidingListener != null) {
                        slidingListener.onCancel();
                    }
                    progress = 0;
                }

                invalidate();
                break;
        }
        return true;
    }

    /**
     * Re-enables dragging and moves the ring back to the start, e.g. after a success.
     */
    public void reset() {
        dragEnable = true;
        setProgress(0);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
        invalidate();
    }

    /**
     * Used as given, without the scaling init applies; only a redraw is requested.
     */
    public void setDragRadius(int dragRadius) {
        this.dragRadius = dragRadius;
        invalidate();
    }

    public void setDragViewColor(int dragViewColor) {
        this.dragViewColor = dragViewColor;
        invalidate();
    }

    public void setFinalPointColor(int finalPointColor) {
        this.finalPointColor = finalPointColor;
        invalidate();
    }

    public void setFinalPointRadius(int finalPointRadius) {
        this.finalPointRadius = finalPointRadius;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setLinePointRadius(int linePointRadius) {
        this.linePointRadius = linePointRadius;
        invalidate();
    }

    public void setOnSlidingListener(OnSlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    /**
     * Neither clamps the value nor notifies the listener.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setShowDragViewShadow(boolean showDragViewShadow) {
        this.showDragViewShadow = showDragViewShadow;
        invalidate();
    }

    public void setSlidingX(float slidingX) {
        this.slidingX = slidingX;
        invalidate();
    }

    /**
     * onSlidingProgress gets 0..100 during a drag, onOk fires on a release above 90, and onCancel
     * fires on any other release.
     */
    public interface OnSlidingListener {
        void onCancel();

        void onOk();

        void onSlidingProgress(int progress);
    }
}
