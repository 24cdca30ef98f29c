package chart

import android.graphics.Canvas

/**
 * AbstractChart draws this after the content whether or not the chart is enabled, and never when
 * the underlay returned true or the padded bounds are empty.
 */
interface Overlay {
    /**
     * Draw the overlay of the chart.
     *
     * The overlay is drawn after the chart content. The canvas has not been cropped to the viewport in advance.
     * If you draw an overlay that extends outside the given bounds, you should crop the
     * canvas yourself before drawing.
     *
     * @param canvas The canvas to draw onto.
     * @param left The left edge of the visible region. The overlay should not reach past this point.
     * @param top The top edge of the visible region. The overlay should not reach past this point.
     * @param right The right edge of the visible region. The overlay should not reach past this point.
     * @param bottom The bottom edge of the visible region. The overlay should not reach past this point.
     */
    fun drawOverlay(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float)
}
