/*
 * Draws a pie chart whose slices are sized from each ZzPieData value and can be spun by dragging.
 * Settings come from XML attributes or from defaults in init, which also builds the paints and the
 * ZzPieChartTouchListener. Touch events and computeScroll are handed to that listener, which calls
 * back setRotationAngle, getAngleForPoint and the scroll switches. Each onDraw recomputes every
 * slice's start and sweep angles from the current rotation, so a change of data or rotation only
 * needs an invalidate. Highlighted slices draw at full radius and the rest are shrunk by
 * mScaleRatio.
 */
package com.belnoria.xiaozhuge.ui.widget.zzpiechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belnoria.xiaozhuge.ui.widget.zzpiechart.OnChartGestureListener;
import com.belnoria.xiaozhuge.Styleables;

import java.util.Collections;
import java.util.List;

import screen.ScreenUtils2;

/**
 * 饼图
 */

public class ZzPieChart extends View {

    /**
     * Slices in drawing order; the list is the caller's own, and clear and setPieData (when
     * reversing) change it in place.
     */
    protected List<ZzPieData> mDatas;
    private Paint piePaint;
    private Paint holePaint;
    private Paint valuePaint;
    private boolean mDrawHole = false;
    /**
     * Hole radius as a fraction of the full pie radius, used only when mDrawHole is set.
     */
    private float mHolePercent = 0.65f;
    private int mHoleColor = Color.WHITE;
    /**
     * Angle in degrees, on the canvas's clockwise-from-3-o'clock scale, where the first slice
     * starts; kept unnormalized, so a fling can push it past 360.
     */
    private float mRotation = 0;
    /**
     * Ratio of the full radius to the radius of non-highlighted slices; init clamps it to 1..2, so
     * 1.1 makes normal slices about 91% of the highlighted size.
     */
    private float mScaleRatio = 1.1f;
    private int mPadding ;
    private boolean mDrawValue = false;
    private int mValueTextSize ;
    private int mValueTextColor = Color.WHITE;
    private boolean mRotationEnable = false;
    private ZzPieChartTouchListener mChartTouchListener;
    private OnChartGestureListener mGestureListener;
    private float mNormalAngle;
    private boolean mIsReverse = false;

    /**
     * Factor the fling velocity is multiplied by on each computeScroll frame; lower values stop
     * the spin sooner.
     */
    private float mDragDecelerationFrictionCoef = 0.9f;


    /**
     * Reads settings from the Styleables.ZzPieChart array by index, or uses fixed defaults when
     * there are no attributes, then clamps the scale ratio and builds the paints and touch
     * listener; drawing and touch both rely on these objects.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs == null){
            mPadding = ScreenUtils2.scaleSize(20);
            mValueTextSize = ScreenUtils2.scaleSize(36);
            mRotation = 0;
            mRotationEnable = false;
            mDrawHole = false;
            mValueTextColor = Color.WHITE;
            mHoleColor = Color.WHITE;
            mScaleRatio = 1.1f;
            mIsReverse = false;
        }else{
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.ZzPieChart);
            mRotation = ta.getFloat(0, 0);
            mDrawHole = ta.getBoolean(1, false);
            mDrawValue = ta.getBoolean(2, false);
            mHoleColor = ta.getColor(3, Color.WHITE);
            mHolePercent = ta.getFloat(4, 0.65f);
            mScaleRatio = ta.getFloat(8, 1.1f);
            mRotationEnable = ta.getBoolean(7, false);
            mIsReverse = ta.getBoolean(5, false);
            mValueTextSize = ta.getDimensionPixelSize(10, 36);
            mValueTextSize = ScreenUtils2.scaleSize(mValueTextSize);
            mValueTextColor = ta.getColor(9, Color.WHITE);
            mPadding = ta.getDimensionPixelSize(6, 20);
            mPadding = ScreenUtils2.scaleSize(mPadding);
            ta.recycle();
        }
        // A ratio below 1 would make normal slices larger than highlighted ones, so it falls back
        // to 1.1; above 2 it is capped at 2.
        if (mScaleRatio < 1){
            mScaleRatio = 1.1f;
        }else if (mScaleRatio > 2){
            mScaleRatio = 2f;
        }

        // The paints read the text size and colors chosen above, so this must run after they are
        // set.
        initPaint();
        mChartTouchListener = new ZzPieChartTouchListener(this);
    }

    private void initPaint(){
        piePaint = new Paint();
        piePaint.setAntiAlias(true);
        piePaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(mValueTextSize);
        valuePaint.setColor(mValueTextColor);

        holePaint = new Paint();
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(mHoleColor);
        holePaint.setAntiAlias(true);
    }

    public ZzPieChart(Context context) {
        super(context);
        init(context, null);
    }

    public ZzPieChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZzPieChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZzPieChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 清除数据
     */
    public void clear(){
        // Empties the list in place, so the caller's list is emptied too; does nothing when no
        // data has been set.
        if (mDatas != null){
            mDatas.clear();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPieAndValueWithHole(canvas);
    }

    /**
     * Example: a 400×300 view with padding 20 gives radius 150-20=130 and, at ratio 1.1, a small
     * radius of (int)(118.18+0.5)=118, both centered at (200,150).
     */
    private void drawPieAndValueWithHole(Canvas canvas){
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int minLen = Math.min(width, height);
        int radius = minLen / 2 - mPadding;
        int centerX = width / 2;
        int centerY = height / 2;
        RectF rect = new RectF();
        rect.set(centerX - radius, centerY - radius, centerX +
                radius, centerY + radius);

        int smallRadius = (int) (radius / mScaleRatio + 0.5f);
        RectF smallRect = new RectF();
        smallRect.set(centerX - smallRadius, centerY - smallRadius, centerX +
                smallRadius, centerY + smallRadius);
        if (mDatas != null){
            float fixLeft = 0;
            float total = 0;
            // Summing first lets each sweep be its share of 360 degrees: values 1 and 3 give
            // sweeps of 90 and 270, starting at mRotation and at mRotation+90.
            for (ZzPieData f : mDatas) {
                total += f.getValue();
            }
            float rotation = mRotation;
            float runAngle = fixLeft + rotation;
            for (ZzPieData f : mDatas) {
                float angle = 360 * f.getValue() / total;
                // Angles are written back onto each ZzPieData, replacing earlier values, so slices
                // sit back to back with no gaps.
                f.setStartAngle(runAngle);
                f.setSwipeAngle(angle);
                runAngle += angle;
            }
            for (ZzPieData f : mDatas) {
                piePaint.setColor(f.getColor());
                // Highlighted slices use the full rectangle, so they stand out from the shrunk
                // ones by the scale ratio.
                if (f.isHighLight()){
                    canvas.drawArc(rect, f.getStartAngle(), f.getSwipeAngle(), true, piePaint);
                } else {
                    canvas.drawArc(smallRect, f.getStartAngle(), f.getSwipeAngle(), true, piePaint);
                }
            }
        }
        // The hole is drawn after the slices so it paints over their center, even with no data;
        // radius 130 at 0.65 gives a hole radius of 84.5.
        float holeWidth = radius * mHolePercent;
        if (mDrawHole){
            canvas.drawCircle(centerX, centerY, holeWidth, holePaint);
        }
    }

    /**
     * When mIsReverse is set the passed list itself is reversed, so the caller sees the new order
     * and passing the same list again flips it back.
     */
    public void setPieData(List<ZzPieData> data){
        this.mDatas = data;
        if (mIsReverse && mDatas != null){
            Collections.reverse(mDatas);
        }
        notifyDataChanged();
    }


    /**
     * Only requests a redraw, since slice angles are rebuilt in onDraw; does nothing while no list
     * is set.
     */
    public void notifyDataChanged(){
        if (mDatas == null) {
            return;
        }
        invalidate();
    }


    /**
     * 是否可以旋转
     */
    public boolean isRotationEnable() {
        return mRotationEnable;
    }

    /**
     * Every event goes to the touch listener created in init, which decides what is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChartTouchListener != null) {
            return mChartTouchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Forwards the framework's per-frame call so a fling keeps spinning after the finger lifts.
     */
    @Override
    public void computeScroll() {
        if (mChartTouchListener != null) {
            mChartTouchListener.computeScroll();
        }
    }

    /**
     * 将角度标准化到 0~360 度之间
     */
    public static float getNormalizedAngle(float r){
        // Example: -30 becomes 330 in the loop; 725 becomes 5 through the remainder.
        float b = r;
        while (b < 0){
            b += 360;
        }
        b %= 360;
        return b;
    }


    /**
     * Measures the angle of (x, y) around the view center on drawArc's clockwise-from-3-o'clock
     * scale: straight below gives 90, left 180, above 270, so it can be compared with slice
     * angles.
     */
    public float getAngleForPoint(float x, float y) {
        ZzPointF c = ZzPointF.getInstance(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        double tx = (x - c.x), ty = (y - c.y);
        double length = Math.sqrt(tx * tx + ty * ty);
        // acos of the vertical part gives 0 directly below the center and 180 directly above
        // without telling left from right; the next branch mirrors points right of center.
        double r = Math.acos(ty / length);

        float angle = (float) Math.toDegrees(r);

        if (x > c.x) {
            angle = 360f - angle;
        }

        // Shifts from a below-is-zero scale to drawArc's right-is-zero scale; one subtraction is
        // enough because the value stays under 450.
        angle = angle + 90;

        // 标准化 角度
        if (angle > 360f) {
            angle -= 360f;
        }

        ZzPointF.recycleInstance(c);

        return angle;
    }


    public float getDrawRotation() {
        return mRotation;
    }


    /**
     * Stores the raw angle and redraws; the touch listener calls this both while dragging and on
     * each fling frame.
     */
    public void setRotationAngle(float angle){
        Log.e("GGG", "angle" + angle);

        mRotation = angle;

        mNormalAngle = getNormalizedAngle(mRotation);
        notifyDataChanged();
    }

    /**
     * 设置是否可以旋转
     */
    public void setRotationEnable(boolean rotate) {
        mRotationEnable = rotate;
    }

    public OnChartGestureListener getGestureListener() {
        return mGestureListener;
    }

    public void setGestureListener(OnChartGestureListener mGestureListener) {
        this.mGestureListener = mGestureListener;
    }

    /**
     * 不可以滚动
     */
    public void disableScroll() {
        // Stops a scrolling parent from taking over the touch stream while the pie rotates;
        // enableScroll undoes it on release.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 可以滚动
     */
    public void enableScroll() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float mDragDecelerationFrictionCoef) {
        this.mDragDecelerationFrictionCoef = mDragDecelerationFrictionCoef;
    }
}
