/*
 * Base for a chart layer drawn by a renderer and an optional decorator. It is rotated by its own
 * rotation plus the gesture handler's angle. Setters reject or clamp negative sizes. center, the
 * middle of the padded content area, is what the gesture handler measures angles and fling sides
 * from.
 */
package chart.overlay

import android.graphics.Canvas
import androidx.annotation.FloatRange
import androidx.annotation.Px
import arcpath.FeatureFlags
import canvasdraw.CanvasPainter
import canvasdraw.ProgressPainter
import chart.AbstractChart
import chart.ChartView
import screen.ScreenUtils2

abstract class ChartOverlay<D>(view: ChartView<*>) : AbstractChart<D>(view) {
    abstract val renderer: ProgressPainter
    abstract val decorator: CanvasPainter?
    abstract val gestureHandler: ChartGestureHandler<out ChartOverlay<*>, *>?

    open var radius: Float = if (FeatureFlags.isEnabled()) 200f else ScreenUtils2.dpToPx(200f)

        set(@FloatRange(from = 0.0) @Px value) {
            // A negative radius is ignored and the previous value stays.
            if (value < 0) return
            field = value
        }

    var offsetStart: Float = 0f
        set(@FloatRange(from = 0.0) @Px value) {
            // Negative offsets are clamped to 0 rather than ignored.
            field = if (value < 0) 0f else value
        }

    @Px
    var offsetEnd: Float = 0f
        set(@FloatRange(from = 0.0) value) {
            field = if (value < 0) 0f else value
        }

    open var position: Renderer = Renderer.createLinear()

    open var shadowColor: Int = 0
    open var rotation: Float = 0f

    override fun drawContent(canvas: Canvas, top: Float, right: Float, bottom: Float, left: Float) {
        // Nothing is drawn once the start offset reaches the radius, e.g. radius 200 and
        // offsetStart 200.
        if (radius < 0 || offsetStart >= radius) return

        // The sum is not wrapped, e.g. 30 plus a gesture angle of 350 passes 380 to the renderer.
        val rotation = rotation + (gestureHandler?.angle ?: 0f)
        renderer.paint(canvas, rotation)
        decorator?.paint(canvas)
    }

    open val center: Pair<Float, Float>
        get() {
            // Example: width 500, paddingStart 20, paddingEnd 40 gives content 440 and a center x
            // of 220 + 20 = 240.
            val width = view.width - view.paddingStart - view.paddingEnd
            val height = view.height - view.paddingTop - view.paddingBottom
            val startX = width / 2f + view.paddingStart
            val startY = height / 2f + view.paddingTop
            return startX to startY
        }
}
