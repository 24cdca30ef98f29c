/*
 * An abstract drawer that paints a list of points onto a canvas within the left, top, right and
 * bottom box it is given.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Canvas

abstract class LineRenderer(private val chart: LineChart) {
    abstract fun draw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        data: List<LineEntity>
    )
}
