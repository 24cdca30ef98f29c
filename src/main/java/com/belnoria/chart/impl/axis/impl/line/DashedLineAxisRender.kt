/*
 * Draws dashed guide lines for each LineEntity, plus an optional label, inside the plot rectangle
 * given by left, top, right and bottom. For every entity, two dashed segments meet at the top-left
 * corner of its bounds: one runs back to the plot's left edge and one runs down to the plot's
 * bottom. A label is then placed above that corner. The path and both paints are taken from
 * PathPool at the start of draw and returned at its end. Subclasses supply the label text, size
 * and color through the open getters. With the default null text, only the lines are drawn.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.text.Layout
import android.text.TextPaint
import androidx.annotation.ColorInt
import arcpath.FeatureFlags
import arcpath.PathPool
import screen.ScreenUtils2
import app.span.TextLayoutUtils

/**
 * 实现虚线线坐标轴
 */
open class DashedLineAxisRender @JvmOverloads
constructor(chart: LineChart, @ColorInt val lineColor: Int = Color.DKGRAY, private val lineWidth: Float = 2f) : LineRenderer(chart) {

    override fun draw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, lineList: List<LineEntity>) {
        val path = PathPool.obtainPath()
        val paint = PathPool.obtainPaint()
        val labelPaint = PathPool.obtainPaint(true) as TextPaint
        paint.color = lineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth
        // Dash pattern in pixels: 10 drawn, 10 skipped, starting at phase 0.
        paint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        for (lineEntity in lineList) {
            // 绘制指示线
            path.reset()
            path.moveTo(left, lineEntity.bounds.top)
            path.lineTo(lineEntity.bounds.left, lineEntity.bounds.top)
            canvas.drawPath(path, paint)
            // Reset again so only the vertical segment is stroked here; without it the horizontal
            // segment would be drawn a second time.
            path.reset()
            path.moveTo(lineEntity.bounds.left, bottom)
            path.lineTo(lineEntity.bounds.left, lineEntity.bounds.top)
            canvas.drawPath(path, paint)
            // 计算文本位置
            val labelText = getLabelText(lineEntity)
            // A null or empty label skips all measuring and text drawing for this entity.
            if (labelText?.isNotEmpty() == true) {

                labelPaint.textSize = getLabelTextSize(lineEntity)
                labelPaint.color = getLabelTextColor(lineEntity)

                var totalTextWidth = 0f // 所有行里面，最长的行
                // Keeps the width of the widest line split on "\n", so "ab\nabcd" measures as the
                // width of "abcd".
                labelText.split("\n").forEach { totalTextWidth = labelPaint.measureText(it).coerceAtLeast(totalTextWidth) }

                var width = (right - left).toInt()
                // The line count is measured at the full plot width and is used only to lift the
                // label above the point.
                val lineCount = TextLayoutUtils.lineCount(labelText, labelPaint, width)
                val lineHeight = TextLayoutUtils.textHeight(labelPaint)

                var alignment = Layout.Alignment.ALIGN_CENTER
                // If the widest line is wider than the plot, the label starts at the left edge at
                // plot width and is left aligned. Otherwise the layout width shrinks to the text
                // width and the label is centered on the point when both halves fit. If not, it is
                // pinned to the left edge, or else to the right edge. Example: left 0, right 100,
                // centerX 20, text width 60 gives hasLeft false (20 < 30) and hasRight true (50 ≤
                // 100), so the label goes at x 0.
                val realLeft: Float = if (totalTextWidth > width) {
                    alignment = Layout.Alignment.ALIGN_NORMAL
                    left
                } else {
                    width = totalTextWidth.toInt()
                    val hasLeft = (lineEntity.bounds.centerX() - left) >= (totalTextWidth / 2)
                    val hasRight = (lineEntity.bounds.centerX() + (totalTextWidth / 2)) <= right
                    when {
                        hasLeft && hasRight -> lineEntity.bounds.centerX() - totalTextWidth / 2
                        hasRight -> {
                            alignment = Layout.Alignment.ALIGN_NORMAL
                            left
                        }
                        else -> {
                            alignment = Layout.Alignment.ALIGN_OPPOSITE
                            right - totalTextWidth
                        }
                    }

                }
                // The label's bottom sits at the point's top, clamped so it never starts above the
                // plot. Example: top 10, point top 40, two lines of height 20 gives 0, which
                // becomes 10.
                val realTop = (lineEntity.bounds.top - lineHeight * lineCount).coerceAtLeast(top)
                // Save and restore keep this translate from shifting the next entity's label.
                canvas.save()
                canvas.translate(realLeft, realTop)
                TextLayoutUtils.drawText(canvas, labelPaint, labelText, width, Int.MAX_VALUE, alignment, true)
                canvas.restore()
            }
        }
        // The pooled objects are handed back only after the loop, so they are shared by every
        // entity in lineList.
        PathPool.recyclePath(path)
        PathPool.recyclePaint(paint)
        PathPool.recyclePaint(labelPaint)
    }

    open fun getLabelTextColor(lineEntity: LineEntity): Int = Color.BLACK

    // Uses 16 as-is when FeatureFlags.isEnabled; otherwise 16 is treated as dp and converted to
    // pixels.
    open fun getLabelTextSize(lineEntity: LineEntity): Float = if (FeatureFlags.isEnabled) 16f else ScreenUtils2.dp2px(16f)

    open fun getLabelText(lineEntity: LineEntity): CharSequence? = null
}
