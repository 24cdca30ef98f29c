/*
 * Base for charts drawn inside a ChartView. It stores the data and notifies observers on every
 * assignment, and its animations invalidate the host view on each frame. Drawing happens inside
 * the padded area, with underlay, then content, then overlay.
 */
package chart

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import animation.AnimationRunner

abstract class AbstractChart<D>(val view: ChartView<*>) : Chart<D> {
    private val animator = AnimationRunner()
    private val observers: MutableList<ChartObserver> = mutableListOf()
    var data: D? = null
        set(value) {
            // Every assignment notifies observers, even of an unchanged value, and the field is
            // stored first so observers read the new data.
            field = value
            observers.forEach { it.onChange() }
        }

    open val overlay: Overlay? = null
    open var underlay: Underlay? = null

    override val animationRunner: AnimationRunner
        get() = animator

    open fun addObserver(observer: ChartObserver) {
        observers.add(observer)
    }

    open fun animate(duration: Long) = animateWithUpdates(duration)

    open fun animateWithUpdates(duration: Long, listener: ValueAnimator.AnimatorUpdateListener? = null) =
            animateWithListeners(duration, listener)

    open fun animateWithListeners(duration: Long,
                             update: ValueAnimator.AnimatorUpdateListener? = null,
                             listener: Animator.AnimatorListener? = null) =
            animationRunner.start(duration, {
                // Invalidating before the caller's listener makes each frame redraw even when no
                // update listener is given.
                view.invalidate()
                update?.onAnimationUpdate(it)
            }, listener)

    fun redraw() = view.invalidate()

    fun updateData(key: D?) {
        data = key
        view.invalidate()
    }

    abstract fun drawContent(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float)

    override fun draw(canvas: Canvas) {
        val left = view.paddingStart.toFloat()
        var top = view.paddingTop.toFloat()
        var right = (view.width - view.paddingEnd).toFloat()
        var bottom = (view.height - view.paddingBottom).toFloat()
        // Drawing is skipped when padding leaves no room. For example, width 100 with paddingStart
        // 60 and paddingEnd 40 gives right - left = 0.
        if (right - left <= 0 || bottom - top <= 0) return
        if (isEnabled) {
            // The underlay is consulted only while the chart is enabled, and a true result skips
            // both the content and the overlay.
            if (underlay?.drawUnderlay(canvas, left, top, right, bottom) == true) return
        }
        drawContent(canvas, left, top, right, bottom)
        overlay?.drawOverlay(canvas, left, top, right, bottom)
    }
}
