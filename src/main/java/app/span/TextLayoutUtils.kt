package app.span

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

/**
 * Lays text out in a given width (wrapped to at most maxLines, ellipsized at the end) to measure
 * or draw it.
 */
object TextLayoutUtils {

    private fun layout(paint: TextPaint, text: CharSequence, width: Int, maxLines: Int,
                       alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, maxOf(width, 0))
            .setAlignment(alignment)
            .setMaxLines(maxLines)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()

    /**
     * Height of the text laid out in width.
     */
    @JvmStatic
    fun measureTextHeight(paint: TextPaint, text: CharSequence, width: Int, maxLines: Int): Int =
        layout(paint, text, width, maxLines).height

    /**
     * Draws the text at the canvas origin, laid out in width; without wrap it stays on one line.
     */
    @JvmStatic
    fun drawText(canvas: Canvas, paint: TextPaint, text: CharSequence, width: Int, maxLines: Int,
                 alignment: Layout.Alignment, wrap: Boolean) {
        layout(paint, text, width, if (wrap) maxLines else 1, alignment).draw(canvas)
    }

    /**
     * Number of lines the text takes when wrapped in width.
     */
    @JvmStatic
    fun lineCount(text: CharSequence, paint: TextPaint, width: Int): Int =
        layout(paint, text, width, Int.MAX_VALUE).lineCount

    /**
     * Height of one line of text in this paint.
     */
    @JvmStatic
    fun textHeight(paint: TextPaint): Float = paint.fontMetrics.let { it.descent - it.ascent }
}
