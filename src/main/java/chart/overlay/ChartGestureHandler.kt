/*
 * Turns touches on a chart overlay into rotation and selection. handleTouch passes events to a
 * GestureDetector, whose callbacks go to handleDown, handleScroll, handleFling and
 * handleSingleTapUp. A down stops any running fling and records the item that findSelection
 * reports as pending. Scrolls and flings add to angle, which ChartOverlay.drawContent adds to the
 * chart's rotation. A tap compares pending with selected and reports the result through onSelect.
 */
package chart.overlay

import android.animation.ValueAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import chart.ChartObserver
import chart.TouchHandler
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.sqrt

abstract class ChartGestureHandler<C : ChartOverlay<*>, D>(val chart: C) : TouchHandler {

    open val isTouchEnabled: Boolean = true
    open val isScrollEnabled: Boolean = true
    /**
     * Accumulated rotation in degrees, kept in the range 0 to 360 after every scroll step and
     * animation frame.
     */
    var angle: Float = 0f
        private set
    open var selected: D? = null
    open val onSelect: ((selected: D?) -> Unit)? = null
    /**
     * Item found under the latest down that was handled; a single tap makes it the selection or
     * clears the selection.
     */
    protected open var pending: D? = null
    protected open var scrolling: Boolean = false
    /**
     * Null until the first scroll after a down, so that scroll only sets a baseline and does not
     * jump the rotation.
     */
    protected open var lastAngle: Float? = null
    protected open var animator: ValueAnimator? = null

    /**
     * Any chart change drops the selection directly, without calling onSelect or invalidating the
     * view.
     */
    init {
        chart.addObserver(object : ChartObserver {
            override fun onChange() {
                selected = null
            }
        })
    }

    private val detector = GestureDetector(chart.view.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = handleDown(e)
        // If the detector gives no start event, the scroll or fling is reported as not handled.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = e1 != null && handleScroll(e1, e2, distanceX, distanceY)
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = e1 != null && handleFling(e1, e2, velocityX, velocityY)
        override fun onSingleTapUp(e: MotionEvent) = handleSingleTapUp(e)
    })

    override fun handleTouch(event: MotionEvent): Boolean {
        // With both switches off, events never reach the detector and are left unconsumed.
        if (!isTouchEnabled && !isScrollEnabled) return false
        val result = detector.onTouchEvent(event)
        // Returns the detector's result while the gesture continues. On up or cancel it lets the
        // parent intercept again, undoing handleDown's request, and returns false.
        if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL) return result
        chart.view.parent.requestDisallowInterceptTouchEvent(false)
        return false
    }

    protected open fun handleDown(e: MotionEvent): Boolean {
        // A new touch stops a running fling so the finger takes over the rotation.
        if (animator?.isStarted == true) {
            animator?.cancel()
        }
        lastAngle = null
        scrolling = false
        // When nothing is under the touch, the down is reported as unhandled.
        val detected = findSelection(e) ?: return false
        pending = detected
        // Keeps an enclosing scroll container from taking over the gesture while the chart
        // rotates.
        chart.view.parent.requestDisallowInterceptTouchEvent(true)
        return true
    }

    protected open fun handleScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (!isScrollEnabled) {
            // Hands the gesture back to the parent so it can scroll instead.
            chart.view.parent.requestDisallowInterceptTouchEvent(false)
            return false
        }
        val angle = angleTo(e2.x, e2.y)
        if (lastAngle == null) {
            lastAngle = angle
            return true
        }

        // Adds the change in touch angle around the center, e.g. angle 355, lastAngle 20, now 30
        // gives 365, which the modulo below turns into 5.
        this.angle += angle - lastAngle!!
        // The modulo alone would leave negatives, so they are lifted first, e.g. -15 becomes 345.
        while (this.angle < 0) {
            this.angle += 360
        }
        this.angle %= 360

        lastAngle = angle
        chart.view.invalidate()
        return true
    }

    protected open fun handleFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (!isScrollEnabled) return false
        // Direction is decided from the first touch point, e1, not from where the fling ended.
        fling(e1, velocityX, velocityY)
        return true
    }

    protected open fun handleSingleTapUp(e: MotionEvent): Boolean {
        if (!isTouchEnabled) return false
        // A different pending item becomes selected. Tapping the same selected item deselects it.
        // With nothing on either side, null is reported.
        if (selected != pending) {
            selected = pending
            chart.view.invalidate()
            onSelect?.invoke(selected)
        } else if (selected != null) {
            selected = null
            chart.view.invalidate()
            // Here onSelect receives the item that was just deselected, not null.
            onSelect?.invoke(pending)
        } else {
            onSelect?.invoke(null)
        }
        return true
    }

    // Keeps the chart turning after a fling; the direction depends on which side of the center was touched.
    protected open fun fling(event: MotionEvent, velocityX: Float, velocityY: Float) {
        val center = chart.center
        val decelerateBy: Float
        val duration: Long
        // The faster axis decides. Duration is speed divided by 5 in milliseconds, e.g. 2000 px/s
        // gives 400 ms.
        if (abs(velocityX) > abs(velocityY)) {
            duration = (abs(velocityX) / 5).toLong()
            // Screen y grows downward, so a rightward fling above or level with the center turns
            // by +8 and below by -8. A leftward fling reverses this.
            decelerateBy = if (if (velocityX > 0) event.y <= center.second else event.y > center.second) 8f else -8f
        } else {
            duration = (abs(velocityY) / 5).toLong()
            // A downward fling right of the center turns by +8 and left of it by -8. An upward
            // fling reverses this.
            decelerateBy = if (if (velocityY > 0) event.x > center.first else event.x <= center.first) 8f else -8f
        }
        val animator = ValueAnimator.ofFloat(1f)
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { it: ValueAnimator ->
            angle += decelerateBy * (1 - it.animatedValue as Float)
            while (angle < 0) {
                angle += 360
            }
            angle %= 360
            chart.view.invalidate()
        }
        animator.duration = duration
        animator.start()
        // Kept so the next down can cancel it.
        this.animator = animator
    }

    /**
     * Subclasses return the item under the touch or null. Null makes the down unhandled.
     */
    abstract fun findSelection(e: MotionEvent): D?

    // Angle in degrees of the point around the chart center, in the range 0 to 360.
    protected fun angleTo(x: Float, y: Float): Float {
        val center = chart.center
        val startX = center.first
        val startY = center.second
        val dx = (x - startX).toDouble()
        val dy = (y - startY).toDouble()
        val distance = sqrt(dx * dx + dy * dy)
        // acos gives 0 to 180 degrees, e.g. a point straight below the center gives 90. A point
        // exactly at the center divides 0 by 0 and yields NaN.
        var angle = Math.toDegrees(acos(dx / distance)).toFloat()
        // Points above the center are mapped into 180 to 360, e.g. straight above gives 360 - 90 =
        // 270.
        if (y < startY)
            angle = 360 - angle
        angle %= 360

        return angle
    }
}
