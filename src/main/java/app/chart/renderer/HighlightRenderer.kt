/*
 * Declares a single draw over left/top/right/bottom bounds at point x, y, with a nullable
 * AnimationRunner.
 */
package app.chart.renderer

import android.graphics.Canvas
import animation.AnimationRunner

interface HighlightRenderer {

    fun draw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        x: Float,
        y: Float,
        animator: AnimationRunner?
    )
}
