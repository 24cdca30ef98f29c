package chart

import android.graphics.Canvas

/**
 * AbstractChart passes the padded content bounds and skips drawing entirely when their width or
 * height is zero or negative. Returning true also skips the overlay, and Chart.isEnabled is read
 * on every draw.
 */
interface Underlay {
    /**
     * Draw the underlay of the chart.
     *
     * The underlay is drawn before the chart content. If `drawUnderlay` returns false, the chart content
     * will be drawn on the canvas afterwards. If `drawUnderlay` returns true, neither the chart content nor
     * the overlay will be drawn.
     *
     * The canvas has not been cropped to the viewport in advance. If you draw an underlay that extends
     * outside the given bounds, you should crop the canvas yourself before drawing.
     *
     * The underlay is only drawn while [Chart.isEnabled] is true.
     *
     * @param canvas The canvas to draw onto.
     * @param left The left edge of the visible region. The underlay should not reach past this point.
     * @param top The top edge of the visible region. The underlay should not reach past this point.
     * @param right The right edge of the visible region. The underlay should not reach past this point.
     * @param bottom The bottom edge of the visible region. The underlay should not reach past this point.
     */
    fun drawUnderlay(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float): Boolean
}
