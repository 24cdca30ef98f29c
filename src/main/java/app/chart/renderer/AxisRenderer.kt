/*
 * Declares one axis draw call that takes the area bounds, then step, labelSpace and labelOffset,
 * in that order.
 */
package app.chart.renderer

import android.graphics.Canvas

interface AxisRenderer {

    fun draw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        step: Float,
        labelSpace: Float,
        labelOffset: Float
    )
}
