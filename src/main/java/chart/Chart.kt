package chart

import android.graphics.Canvas
import animation.AnimationRunner

/**
 * AbstractChart uses D as the type of its data.
 */
interface Chart<D> {
    /**
     * Whether the chart is enabled.
     */
    val isEnabled: Boolean

    /**
     * The handler for touch events that originate from the host view.
     */
    val touchHandler: TouchHandler?

    /**
     * Draw the chart into the specified canvas.
     */
    fun draw(canvas: Canvas)

    /**
     * The animator controlling chart animations.
     */
    val animationRunner: AnimationRunner?
}
