/*
 * An underlay that draws a fixed string centered in a rectangle. It measures the wrapped text
 * height at the rectangle's width and shifts the canvas so the text block is centered on the
 * vertical midline. It then draws the text center-aligned and restores the canvas. A pooled
 * TextPaint is borrowed and returned on every call, and the call always reports true.
 */
package chart.label

import android.graphics.Canvas
import android.text.Layout
import android.text.TextPaint
import androidx.annotation.ColorInt
import androidx.annotation.Px
import app.span.TextLayoutUtils
import arcpath.FeatureFlags
import arcpath.PathPool
import chart.Underlay
import screen.ScreenUtils2

/**
 * An underlay that draws text to the center of the chart
 */
class CenteredTextLabel @JvmOverloads constructor(private val defText: String,
                                                  @Px private val textSize: Float = if (FeatureFlags.isEnabled()) {
                                                      24f
                                                  } else {
                                                      ScreenUtils2.dpToPx(24f)
                                                  },
                                                  @ColorInt private val color: Int = -0x777778,
                                                  private val maxLines: Int = Int.MAX_VALUE,
                                                  private val wrap: Boolean = true) : Underlay {
    override fun drawUnderlay(canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float):
            Boolean {
        val paint = PathPool.obtainPaint(true) as TextPaint
        paint.textSize = textSize
        paint.color = color
        val textHeight = TextLayoutUtils.measureTextHeight(paint, defText, (x2 - x1).toInt(), maxLines)
        canvas.save()
        // With y1 0, y2 200 and a 40 px text height, the top of the text lands at 80.
        canvas.translate(x1, (y1 + y2) / 2f - textHeight / 2f)
        TextLayoutUtils.drawText(canvas, paint, defText, (x2 - x1).toInt(), maxLines, Layout.Alignment
                .ALIGN_CENTER, wrap)
        canvas.restore()
        PathPool.recyclePaint(paint)
        return true
    }
}
