package app.chart.renderer

import android.graphics.Canvas

/**
 * Same role as AxisRenderer but with labelSpace before step; both are Float, so swapped arguments
 * still compile.
 */
interface AxisDrawable {

    /**
     * Draw axis line, grid lines, and labels
     *
     * @param canvas
     * @param start axis area start X location
     * @param top axis area top Y location
     * @param end axis area end X location
     * @param bottom axis area bottom Y location
     * @param labelSpace width available for labels
     * @param step grid step
     * @param labelOffset length of grid lines measured from the axis start
     */
    fun draw(
        canvas: Canvas,
        start: Float,
        top: Float,
        end: Float,
        bottom: Float,
        labelSpace: Float,
        step: Float,
        labelOffset: Float
    )
}
