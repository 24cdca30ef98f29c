package chart.bar

import android.graphics.Canvas
import android.graphics.Paint
import animation.AnimationRunner
import app.chart.renderer.ChartRenderer as ChartDataRenderer
import app.chart.renderer.XAxisRenderer
import app.chart.renderer.YAxisRenderer
import arcpath.PathPool
import chart.ChartView
import chart.axis.ChartRenderer
import chart.axis.ChartTouchHandler
import chart.axis.XAxis
import chart.axis.YAxis

/**
 * Bar chart: each group takes one x slot (labelCount slots, not labelCount - 1 gaps as a line
 * chart), its bars side by side around the slot's centre, heights scaled by yAxis min and max.
 * Given a line chart's step (a combined chart in line mode), the bars stand at the labels.
 */
open class BarChart(view: ChartView<*>) : ChartRenderer<BarData>(view) {
    override var xAxis: XAxis = XAxis()
    override val leftAxis: YAxis get() = yAxis

    override var yAxisRenderer: YAxisRenderer<BarChart> = YAxisRenderer(this)
    override var labelRenderer: XAxisRenderer<BarChart> = XAxisRenderer(this)

    /**
     * True when there are no groups to draw.
     */
    override val isEnabled: Boolean
        get() = data?.groups.isNullOrEmpty()

    override var gridRenderer: ChartDataRenderer<BarChart> = BarRenderer(this)

    override var touchHandler: ChartTouchHandler<BarChart, List<BarHighlight>>? = BarHighlighter(this)
    /**
     * The name line chart callers use for touchHandler.
     */
    var valueFormatter: ChartTouchHandler<BarChart, List<BarHighlight>>? by this::touchHandler

    override fun values(): List<Float> =
            data?.groups.orEmpty().flatMap { group -> group.highlights.map { it.value } }

    override fun computeXStep(xAxis: XAxis, availableWidth: Float): Float {
        return availableWidth / if (xAxis.labelCount >= 1) xAxis.labelCount else 1
    }
}

private class BarRenderer(chart: BarChart) : ChartDataRenderer<BarChart>(chart) {
    override fun draw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
                      x: Float, y: Float, animator: AnimationRunner?) {
        val data = chart.data ?: return
        val yAxis = chart.yAxis
        val progress = animator?.progress() ?: 1f
        val range = (yAxis.max - yAxis.min).takeIf { it != 0f } ?: 1f
        val paint = PathPool.obtainPaint()
        // The width the labelCount positions leave, split at both ends: half a slot in a bar chart,
        // none in a combined chart's line mode (its step has labelCount - 1 gaps), where bars stand
        // at the labels as the line's points do.
        val offset = (right - left - x * (chart.xAxis.labelCount - 1)) / 2f
        data.groups?.forEachIndexed { index, group ->
            val widths = group.highlights.map { group.barWidth ?: (x * it.barWidth) }
            var barLeft = left + offset + x * index -
                    (widths.sum() + group.groupSpace * (widths.size - 1).coerceAtLeast(0)) / 2f
            group.highlights.forEachIndexed { i, bar ->
                val height = (bar.value - yAxis.min) / range * (bottom - top) * progress
                // A bar at the first or last label keeps to the chart.
                bar.bounds.set(barLeft.coerceAtLeast(left), bottom - height, (barLeft + widths[i]).coerceAtMost(right), bottom)
                paint.style = Paint.Style.FILL
                paint.color = bar.color
                canvas.drawRect(bar.bounds, paint)
                if (bar.strokeWidth > 0f) {
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = bar.strokeWidth
                    canvas.drawRect(bar.bounds, paint)
                }
                barLeft += widths[i] + group.groupSpace
            }
        }
        paint.style = Paint.Style.STROKE
        data.limitLines?.forEach { style ->
            if (!style.isVisible) return@forEach
            val position = bottom - (style.baseSize - yAxis.min) / range * (bottom - top)
            paint.color = style.color
            paint.strokeWidth = style.strokeWidth
            paint.pathEffect = style.pathEffect
            canvas.drawLine(left, position, left + (right - left) * progress, position, paint)
        }
        paint.pathEffect = null
        PathPool.recyclePaint(paint)
    }
}
