package chart.pie

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import arcpath.PathPool
import chart.AbstractChart
import chart.ChartView
import chart.TouchHandler
import chart.overlay.MarkerStyle
import chart.overlay.Renderer
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Pie (or ring, with innerRadius) chart: slices (PieSlice) share 360° by value, clockwise from startAngle,
 * with sliceSpacing px between them; a visible label is drawn outside the slice, labelOffset px
 * past its edge, with the slice's valueText under it. backgroundColor, when set, fills the whole
 * ring behind the slices; a configurable style outlines each slice in the colour and width its
 * factory gives for that slice.
 */
open class PieChart(view: ChartView<*>) : AbstractChart<List<MarkerStyle>>(view) {
    var startAngle = 0f
    var sliceSpacing = 0f
    var innerRadius = 0f
    /**
     * Outer radius in px; 0 fills the content area.
     */
    var radius = 0f
    var labelOffset = 0f
    var backgroundColor: Int? = null
    var style: Renderer? = null

    override var touchHandler: TouchHandler? = null
    /**
     * The name line chart callers use for touchHandler.
     */
    var valueFormatter: TouchHandler? by this::touchHandler

    /**
     * True when there are no slices or their values add up to nothing.
     */
    override val isEnabled: Boolean
        get() = data.orEmpty().sumOf { it.width.toDouble() } <= 0.0

    override fun drawContent(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        val slices = data.orEmpty().filterIsInstance<PieSlice>()
        val total = slices.sumOf { it.value.toDouble() }.toFloat()
        val cx = (left + right) / 2f
        val cy = (top + bottom) / 2f
        val outer = if (radius > 0f) radius else min(right - left, bottom - top) / 2f
        val paint = PathPool.obtainPaint(true) as android.text.TextPaint
        val path = Path()
        backgroundColor?.let {
            path.addCircle(cx, cy, outer, Path.Direction.CW)
            if (innerRadius > 0f) path.addCircle(cx, cy, innerRadius, Path.Direction.CCW)
            paint.style = Paint.Style.FILL
            paint.color = it
            canvas.drawPath(path, paint)
        }
        if (total <= 0f) {
            PathPool.recyclePaint(paint)
            return
        }
        val progress = animationRunner.progress()
        val oval = RectF(cx - outer, cy - outer, cx + outer, cy + outer)
        val hole = RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius)
        val outline = style as? Renderer.ConfigurableRenderer
        var angle = startAngle
        for (slice in slices) {
            slice.startAngle = angle
            slice.sweepAngle = slice.value / total * 360f * progress
            angle += slice.sweepAngle
            // Half the spacing is taken off each side of the slice, as an angle at the outer edge.
            val gap = Math.toDegrees((sliceSpacing / 2f / outer).toDouble()).toFloat()
            val sweep = slice.sweepAngle - 2 * gap
            if (sweep <= 0f) continue
            path.reset()
            path.arcTo(oval, slice.startAngle + gap, sweep)
            if (innerRadius > 0f) path.arcTo(hole, slice.startAngle + gap + sweep, -sweep) else path.lineTo(cx, cy)
            path.close()
            paint.style = Paint.Style.FILL
            paint.color = slice.color
            canvas.drawPath(path, paint)
            outline?.let {
                val lineStyle = it.factory(slice)
                paint.style = Paint.Style.STROKE
                paint.color = lineStyle.color
                paint.strokeWidth = lineStyle.width
                canvas.drawPath(path, paint)
            }
        }
        paint.style = Paint.Style.FILL
        if (progress >= 1f) {
            for (slice in slices) {
                if (!slice.isLabelVisible || slice.sweepAngle <= 0f) continue
                val mid = Math.toRadians((slice.startAngle + slice.sweepAngle / 2f).toDouble())
                val x = cx + (outer + labelOffset) * cos(mid).toFloat()
                val y = cy + (outer + labelOffset) * sin(mid).toFloat()
                paint.textAlign = if (cos(mid) >= 0) Paint.Align.LEFT else Paint.Align.RIGHT
                slice.label?.let {
                    paint.textSize = slice.labelSize
                    paint.color = slice.labelColor
                    canvas.drawText(it, x, y, paint)
                }
                slice.valueText?.let {
                    paint.textSize = slice.valueSize
                    paint.color = slice.valueColor
                    canvas.drawText(it, x, y + slice.valueSize, paint)
                }
            }
        }
        PathPool.recyclePaint(paint)
    }
}
