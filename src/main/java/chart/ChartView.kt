/*
 * Hosts one chart in an Android View. It forwards drawing to the chart, filters touches before the
 * chart's handler sees them, and clears the shared path pools when detached.
 */
package chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import arcpath.FeatureFlags
import arcpath.PathPool
import kotlin.jvm.JvmOverloads

abstract class ChartView<C : Chart<*>> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
)

    : View(context, attrs, defStyleAttr) {

    init {
        // The flag follows edit mode, so it is true only when the view is rendered by layout
        // tooling.
        FeatureFlags.enabled = isInEditMode
    }

    abstract val chart: C

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PathPool.clearPools()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        chart.draw(canvas)
    }

    // Only single-finger touches reach the touch handler, and only once the animation has finished.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1) return super.onTouchEvent(event)
        // A null runner counts as progress 1, so charts without an animator still receive touches.
        if ((chart.animationRunner?.progress() ?: 1f) < 1f) return super.onTouchEvent(event)
        val touchHandler = chart.touchHandler ?: return super.onTouchEvent(event)
        // Default view handling runs only when the chart's handler returns false.
        return touchHandler.handleTouch(event) || super.onTouchEvent(event)
    }
}
