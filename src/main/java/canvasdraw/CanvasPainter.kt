/*
 * Contract for objects that draw themselves onto a given Canvas.
 */
package canvasdraw

import android.graphics.Canvas

interface CanvasPainter {
    fun paint(canvas: Canvas)
}
