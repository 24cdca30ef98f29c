/*
 * Lays out and draws an axis chart. Each drawContent pass spans yAxis over values(), rebuilds the
 * label lists of leftAxis and xAxis through their formatters, and measures the left label width
 * and the x label height. From these it derives the content rectangle and per-label steps, then
 * hands them to the label, y-axis and grid renderers in that order. Subclasses supply the axes and
 * renderers. Both measurements clamp their result against the axis value limits and overrides, and
 * a set minOverride replaces text measurement entirely.
 */
package chart.axis

import android.graphics.Canvas
import android.text.TextPaint
import app.chart.renderer.AxisDrawable
import app.chart.renderer.AxisRenderer
import app.chart.renderer.HighlightRenderer
import app.span.TextLayoutUtils
import arcpath.PathPool
import chart.AbstractChart
import chart.ChartView
import chart.Underlay

/**
 * Abstraction for controlling drawing and measurement in the chart. Its job is to
 * handle rendering the content, axis labels, axis lines, etc.
 */
abstract class ChartRenderer<D>(view: ChartView<*>) : AbstractChart<D>(view) {
    private var underlayField: Underlay? = null

    override var underlay: Underlay?
        get() = underlayField
        set(underlay) {
            underlayField = underlay
        }

    /**
     * The axis whose min and max scale the data; a combined chart hands its own axis in here.
     */
    open var yAxis: LinearYAxis = LinearYAxis()

    /**
     * The values the chart draws against yAxis, which spans them where a screen sets no range.
     */
    open fun values(): List<Float> = emptyList()

    abstract val xAxis: XAxis

    abstract val leftAxis: YAxis

    abstract val labelRenderer: AxisRenderer

    abstract val gridRenderer: HighlightRenderer

    abstract val yAxisRenderer: AxisDrawable

    /**
     * Measure the width of the text required to render the labels on the vertical axis
     */
    protected open fun measureLabelWidth(axis: YAxis): Float {
        // A set minOverride is used instead of measuring, clamped up to minValue and down to
        // maxOverride, so minOverride 30 with minValue 40 yields 40.
        if (axis.minOverride != null) {
            var value = axis.minOverride!!

            if (value < axis.minValue) {
                value = axis.minValue
            } else if (axis.maxOverride != null && value >= axis.maxOverride!!) {
                value = axis.maxOverride!!
            }

            return value
        }

        // Throws ClassCastException unless the pool returns a TextPaint; the paint goes back to
        // the pool before returning.
        val paint = PathPool.obtainPaint(true) as TextPaint

        paint.textSize = axis.textSize

        var width = 0f

        for (label in axis.entries.orEmpty()) {
            label.text?.let {
                val textWidth = paint.measureText(it)

                if (textWidth > width) {
                    width = textWidth
                }
            }
        }

        // The widest label is clamped the same way: minValue 40, maxOverride 120 and a 150 px
        // label give 120.
        width = if (width < axis.minValue) {
            axis.minValue
        } else if (axis.maxOverride != null && width >= axis.maxOverride!!) {
            axis.maxOverride!!
        } else {
            width
        }

        PathPool.recyclePaint(paint)

        return width
    }

    open fun generateEntries(axis: AxisConfig) {
        // Old labels are recycled before the formatter runs so its obtain calls can reuse them;
        // labels 0 until labelCount are then built in order.
        axis.entries?.forEach {
            it.recycle()
        }
        val entries = mutableListOf<AxisLabel>()
        for (i in 0 until axis.labelCount) {
            entries += (axis.formatter(i))
        }
        axis.entries = entries
    }

    override fun drawContent(canvas: Canvas, x1: Float, y1: Float, x2: Float,
                             y2: Float) {
        // Order matters: the y range must be spanned before the formatter turns it into text, and
        // labels must exist before their width and height are measured.
        yAxis.span(values())
        generateEntries(leftAxis)
        generateEntries(xAxis)

        val labelWidth = measureLabelWidth(leftAxis)
        val contentRectLeft = x1 + labelWidth + leftAxis.labelPadding
        // Here xAxis paddingTop and paddingBottom pad the content horizontally. With x1 0, x2 500,
        // label width 40 and paddings 10 and 20, contentRectLeft is 50 and 430 px remain, so six
        // labels give an xStep of 86.
        val xStep = computeXStep(xAxis, x2 - contentRectLeft - xAxis.paddingTop -
                xAxis.paddingBottom)
        val labelHeight = measureXAxisHeight(xAxis, xStep, x1, x2, contentRectLeft, x2)
        val contentRectBottom = y2 - xAxis.labelPadding - labelHeight
        val contentRectTop = contentRectBottom - xAxis.labelWidth
        val yStep = computeYStep(leftAxis, contentRectTop - y1 -
                leftAxis.paddingTop - leftAxis.paddingBottom)
        labelRenderer.draw(canvas, contentRectLeft, contentRectTop, x2,
                contentRectBottom, xStep, labelHeight, contentRectTop - y1)
        yAxisRenderer.draw(canvas, contentRectLeft, y1, contentRectLeft + leftAxis.labelWidth,
                contentRectTop, labelWidth, yStep, x2 - contentRectLeft)
        gridRenderer.draw(canvas, contentRectLeft + leftAxis.labelWidth + xAxis.paddingTop,
                y1 + leftAxis.paddingBottom, x2 - xAxis.paddingBottom,
                contentRectTop - leftAxis.paddingTop, xStep, yStep, animationRunner)
    }

    open fun computeYStep(yAxis: YAxis, availableWidth: Float): Float {
        // labelCount labels span labelCount - 1 gaps, so 300 px and six labels give 60; with one
        // label the whole length is the step.
        val labelCount = yAxis.labelCount - 1
        return availableWidth / if (labelCount >= 1) labelCount else 1
    }

    open fun computeXStep(xAxis: XAxis, availableWidth: Float): Float {
        val labelCount = xAxis.labelCount - 1
        return availableWidth / if (labelCount >= 1) labelCount else 1
    }

    /**
     * Measure the height of the axis rendering the labels
     */
    protected open fun measureXAxisHeight(axis: XAxis, xStep: Float, x1: Float, x2: Float,
                                          contentRectLeft: Float, contentRectRight: Float): Float {
        // A set minOverride skips measurement; it is raised to at least maxValue and lowered to a
        // set maxOverride.
        if (axis.minOverride != null) {
            var value = axis.minOverride!!

            if (value < axis.maxValue) {
                value = axis.maxValue
            } else if (axis.maxOverride != null && value >= axis.maxOverride!!) {
                value = axis.maxOverride!!
            }

            return value
        }
        val entries = axis.entries

        if (entries.isNullOrEmpty()) {
            // With no labels, the height is the larger of maxValue and maxOverride, using 0 when
            // maxOverride is unset.
            return kotlin.math.max(axis.maxValue, axis.maxOverride ?: 0f)
        }

        val paint = PathPool.obtainPaint(true) as TextPaint

        paint.textSize = axis.textSize

        var viewHeight = 0f

        for ((i, entry) in entries.withIndex()) {
            if (entry.text == null || entry.position <= 0f) continue
            // Wrap width per label: the first also takes the gutter left of the content
            // (contentRectLeft 50, x1 0, xStep 86, position 1 give 93). The last gets half a step
            // plus paddingBottom, and middle labels get a full step scaled by position.
            val viewWidth = if (i == 0) {
                contentRectLeft + xStep * entry.position / 2f + axis.paddingTop - x1
            } else if (i == entries.size - 1) {
                xStep * entry.position / 2f + axis.paddingBottom
            } else {
                xStep * entry.position
            }
            // Line count is capped by the renderer's own xAxis.tickCount, not that of the axis
            // argument.
            val maxWidth = TextLayoutUtils.measureTextHeight(paint, entry.text!!,
                    viewWidth.toInt(), xAxis.tickCount)

            if (maxWidth > viewHeight) {
                viewHeight = maxWidth.toFloat()
            }
        }

        PathPool.recyclePaint(paint)

        // A height at or below maxValue becomes maxValue; above a set maxOverride it is capped to
        // it.
        viewHeight = if (viewHeight <= axis.maxValue) {
            axis.maxValue
        } else if (axis.maxOverride != null && viewHeight > axis.maxOverride!!) {
            axis.maxOverride!!
        } else {
            viewHeight
        }

        return viewHeight
    }
}
