/*
 * Turns touches on a ZzPieChart into rotation: when rotation is enabled, a drag more than 8 dp
 * from the touch-down point enters rotate mode, and each later move sets the rotation so the slice
 * under the finger follows it. Angles under the finger are sampled over the last second; on
 * release they give an angular velocity in degrees per second, and computeScroll spins the chart
 * each frame, damping the speed by the chart's friction factor until it drops below 0.001. Long
 * presses and single taps go to the chart's OnChartGestureListener.
 */
package com.belnoria.xiaozhuge.ui.widget.zzpiechart;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.belnoria.xiaozhuge.ui.widget.zzpiechart.OnChartGestureListener;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

/**
 * 饼图 touch监听器
 */
public class ZzPieChartTouchListener extends ZzChartTouchListener<ZzPieChart> {

    /**
     * Offset between the finger's angle and the chart rotation at touch-down, so dragging keeps
     * that difference fixed.
     */
    private float mStartAngle = 0f;
    private ZzPointF mTouchStartPoint = ZzPointF.getInstance(0,0);
    /**
     * Angle samples in time order, oldest first; cleared on each ACTION_DOWN.
     */
    private ArrayList<AngularVelocitySample> _velocitySamples = new ArrayList<>();
    private long mDecelerationLastTime = 0L;
    /**
     * Current fling speed in degrees per second; zero means no fling is running.
     */
    private float mDecelerationAngularVelocity = 0f;

    public ZzPieChartTouchListener(ZzPieChart ctx) {
        super(ctx);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Events the base gesture detector reports as handled end here and are not used for
        // rotation.
        if (mGestureDetector.onTouchEvent(event)) {
            Log.e("GGGG", "touch true");
            return true;
        }
        if (mChart.isRotationEnable()){
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("GGGG", "action down");
                    startAction(event);
                    // A new touch halts any running fling and restarts sampling from this point.
                    stopDeceleration();

                    resetVelocity();

                    sampleVelocity(x, y);

                    setGestureStartAngle(x, y);

                    mTouchStartPoint.x = x;
                    mTouchStartPoint.y = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("GGGG", "action move");
                    sampleVelocity(x, y);
                    // 触摸模式：0 为无手势，6 为旋转
                    if (mTouchMode == 0
                            && distance(x, mTouchStartPoint.x, y, mTouchStartPoint.y) > Utils.convertDpToPixel(8f)) {

                        // The move that crosses the 8 dp threshold only switches to rotate mode;
                        // rotation starts with the next move.
                        mLastGesture = ChartGesture.ROTATE;
                        Log.e("GGGG", "mode rotate");

                        mTouchMode = 6;
                        mChart.disableScroll();
                    } else if (mTouchMode == 6) {
                        updateGestureRotation(x, y);
                        mChart.invalidate();
                    }
                    endAction(event);
                    break;
                case MotionEvent.ACTION_UP:
                    stopDeceleration();
                    sampleVelocity(x, y);

                    // A nonzero velocity starts the fling: the animation-time invalidate leads to
                    // computeScroll, which keeps rescheduling itself.
                    mDecelerationAngularVelocity = calculateVelocity();
                    if (mDecelerationAngularVelocity != 0f) {
                        mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
                        Utils.postInvalidateOnAnimation(mChart);
                    }
                    mChart.enableScroll();
                    mTouchMode = 0;
                    endAction(event);
                    break;
            }

        }
        // Returns true even when rotation is disabled, so the chart keeps receiving the rest of
        // each gesture.
        return true;
    }

    public void computeScroll() {

        if (mDecelerationAngularVelocity == 0f)
            return; // There's no deceleration in progress

        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        // Friction is applied once per frame, so decay depends on frame rate; 300 deg/s becomes
        // 270, and a 16 ms frame then turns the chart 270 × 0.016 = 4.32 degrees.
        mDecelerationAngularVelocity *= (mChart).
                getDragDecelerationFrictionCoef();

        final float timeInterval = (float) (currentTime - mDecelerationLastTime) / 1000f;

        mChart.setRotationAngle(mChart.getDrawRotation() + mDecelerationAngularVelocity * timeInterval);

        mDecelerationLastTime = currentTime;

        if (Math.abs(mDecelerationAngularVelocity) >= 0.001) {
            Utils.postInvalidateOnAnimation(mChart); // This causes computeScroll to fire, recursively
        } else {
            stopDeceleration();
        }
    }

    public void updateGestureRotation(float x, float y) {
        Log.e("GGGG", "update gesture = " + x + ", " + y);
        // Example: with rotation 30 and a touch-down angle of 100, mStartAngle is 70; moving the
        // finger to 130 sets the rotation to 60.
        mChart.setRotationAngle(mChart.getAngleForPoint(x, y) - mStartAngle);
    }

    public void setGestureStartAngle(float x, float y) {
        mStartAngle = mChart.getAngleForPoint(x, y) - mChart.getDrawRotation();
    }


    public void stopDeceleration() {
        mDecelerationAngularVelocity = 0f;
    }



    /**
     * One sample: the animation clock in milliseconds and the angle under the finger in degrees.
     */
    private class AngularVelocitySample {

        public AngularVelocitySample(long time, float angle) {
            this.time = time;
            this.angle = angle;
        }

        public long time;
        public float angle;
    }


    private void sampleVelocity(float touchLocationX, float touchLocationY) {

        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        _velocitySamples.add(new AngularVelocitySample(currentTime, mChart.getAngleForPoint(touchLocationX, touchLocationY)));

        // Remove samples older than our sample time - 1 seconds
        for (int i = 0, count = _velocitySamples.size(); i < count - 2; i++) {
            // Drops samples older than one second from the front, stopping at the first recent
            // one; the count-2 bound always keeps the two newest samples, however old.
            if (currentTime - _velocitySamples.get(0).time > 1000) {
                _velocitySamples.remove(0);
                i--;
                count--;
            } else {
                break;
            }
        }
    }

    private void resetVelocity() {
        _velocitySamples.clear();
    }


    private float calculateVelocity() {

        // No samples means no fling.
        if (_velocitySamples.isEmpty())
            return 0f;

        AngularVelocitySample firstSample = _velocitySamples.get(0);
        AngularVelocitySample lastSample = _velocitySamples.get(_velocitySamples.size() - 1);

        // Look for a sample that's closest to the latest sample, but not the same, so we can deduce the direction
        AngularVelocitySample beforeLastSample = firstSample;
        // Walks back from the newest sample to the latest one whose angle differs, ending on the
        // oldest when all angles match, so a finger that rested before lifting still yields a
        // direction.
        for (int i = _velocitySamples.size() - 1; i >= 0; i--) {
            beforeLastSample = _velocitySamples.get(i);
            if (beforeLastSample.angle != lastSample.angle) {
                break;
            }
        }

        // Calculate the sampling time
        float timeDelta = (float) (lastSample.time - firstSample.time) / 1000f;
        // Avoids dividing by zero when every sample shares one time.
        if (timeDelta == 0f) {
            timeDelta = 0.1f;
        }

        boolean clockwise = lastSample.angle >= beforeLastSample.angle;
        // A jump over 270 degrees is read as crossing the 0/360 seam: 350 then 10 first looks
        // counter-clockwise, then becomes clockwise.
        if (Math.abs(lastSample.angle - beforeLastSample.angle) > 270.0) {
            clockwise = !clockwise;
        }

        // Calculate clockwise/ccw by choosing two values that should be closest to each other,
        // so if the angles are two far from each other we know they are inverted "for sure"
        if (lastSample.angle - firstSample.angle > 180.0) {
            // Adds 360 to the smaller end when the span exceeds 180, writing into the stored
            // sample; first 350 at 0 ms and last 20 at 200 ms give last 380 and 30 / 0.2 = 150
            // degrees per second.
            firstSample.angle += 360.0;
        } else if (firstSample.angle - lastSample.angle > 180.0) {
            lastSample.angle += 360.0;
        }

        // The velocity
        float velocity = Math.abs((lastSample.angle - firstSample.angle) / timeDelta);

        // A positive velocity raises the rotation, turning the pie clockwise on screen.
        if (!clockwise) {
            velocity = -velocity;
        }

        return velocity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Confirmed single taps are swallowed here; the listener is told in onSingleTapUp instead.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent me) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getGestureListener();
        if (l != null) {
            l.onChartLongPressed(me);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        return true;
    }
}
