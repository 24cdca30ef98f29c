/*
 * Contract for drawing onto a Canvas at a given progress value.
 */
package canvasdraw

import android.graphics.Canvas

interface ProgressPainter {
    fun paint(canvas: Canvas, progress: Float)
}
