/*
 * Draws a vertical axis: a base line down the horizontal middle of the area, then a label left of
 * start and a horizontal grid line for each entry in leftAxis.entries, with a y cursor that moves
 * up by step from bottom - paddingTop. The Paint, RectF and Path objects come from PathPool and
 * are returned at the end of draw. A true isCenterLabels selects drawLabelByGridLine, the reverse
 * of XAxisRenderer, where true selects the centred layout. A false value selects
 * drawLabelByGridCenter and also adds a closing grid line. Both helpers place text in a
 * labelSpace-wide box that ends labelPadding before start, centre it vertically in a box derived
 * from step and yAxis.maxValue, and clip it there.
 */
package app.chart.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import app.span.TextLayoutUtils
import arcpath.PathPool
import chart.axis.AxisLabel
import chart.Chart
import chart.axis.ChartRenderer
import chart.axis.YAxis

open class YAxisRenderer<T : ChartRenderer<*>> @JvmOverloads constructor(
    val chart: T, val isCenterLabels: Boolean = true
) : AxisDrawable {

    /**
     * The parameter order follows AxisDrawable, so labelSpace comes before step, the opposite of
     * AxisRenderer.draw. Positional callers must keep to this order.
     */
    override fun draw(
        canvas: Canvas,
        start: Float,
        top: Float,
        end: Float,
        bottom: Float,
        labelSpace: Float,
        step: Float,
        labelOffset: Float
    ) {
        val linePaint = PathPool.obtainPaint()
        // The cast needs obtainPaint(true) to return a TextPaint, or it throws ClassCastException.
        val labelPaint = PathPool.obtainPaint(true) as TextPaint

        var labelYStart = bottom
        var labelXStart: Float
        val rectF = PathPool.obtainRectF()
        val path = PathPool.obtainPath()

        val yAxis = chart.leftAxis
        val xAxis = chart.xAxis

        //Draw axis lines
        setupPaint(linePaint, yAxis.lineColor, yAxis.labelWidth, yAxis.basePathEffect)
        // The base line sits at the horizontal midpoint of the area. For example, start 0 and end
        // 40 give x 20.
        labelXStart = (end - start) / 2 + start
        path.moveTo(labelXStart, top)
        path.lineTo(labelXStart, bottom)
        canvas.drawPath(path, linePaint)

        //Draw grid lines
        yAxis.bounds.set(start, top, end, bottom)

        // The cursor starts yAxis.paddingTop above bottom, and entry 0 is the bottom-most label.
        labelYStart -= yAxis.paddingTop
        labelPaint.textSize = yAxis.textSize
        labelPaint.color = yAxis.textColor

        // linePaint is restyled for grid lines after the base line has already been drawn.
        setupPaint(linePaint, yAxis.gridColor, yAxis.gridWidth, yAxis.pathEffect)

        // A null entries list draws neither labels nor grid lines, and this includes the closing
        // line, which lives inside this block.
        yAxis.entries?.let {
            val labelList = it
            for (i in 0 until labelList.size) {
                // Labels need positive labelSpace and step, but grid lines below are drawn either
                // way.
                if (labelSpace > 0 && step > 0) {

                    // true selects the grid-line layout and false selects the centred layout.
                    if(isCenterLabels)
                        drawLabelByGridLine(
                            canvas, labelPaint, i, labelList, yAxis,
                            step, start, labelSpace, labelYStart, rectF
                        )
                    else
                        drawLabelByGridCenter(
                            canvas, labelPaint, i,
                            labelList, yAxis, step,
                            start, labelSpace, labelYStart, rectF
                        )
                }

                // Grid lines start at entry 1. Each line ends at start + labelOffset, shortened by
                // xAxis.paddingBottom when drawGrid is set. For the last entry it is extended by
                // half of xAxis.gridWidth when the x axis draws labels. For example, start 50,
                // offset 300, padding 8 and gridWidth 2 give 343 on the last entry.
                if (i > 0 && yAxis.drawLabels) {
                    var endGridX = if (yAxis.drawGrid) {
                        start + labelOffset - xAxis.paddingBottom
                    }
                    else {
                        start + labelOffset
                    }

                    if (xAxis.drawLabels &&
                        i == labelList.size - 1
                    ) {
                        endGridX += xAxis.gridWidth / 2
                    }

                    path.reset()
                    // The line starts xAxis.paddingTop right of start when drawLine is set.
                    path.moveTo(
                        if (yAxis.drawLine) {
                            start + xAxis.paddingTop
                        }
                        else {
                            start
                        },
                        labelYStart
                    )
                    path.lineTo(endGridX, labelYStart)
                    canvas.drawPath(path, linePaint)
                }

                // y grows downward, so subtracting step moves the cursor up to the next entry.
                labelYStart -= step
            }

            // The closing line sits one step above the last entry and always gets the
            // half-gridWidth extension when the x axis draws labels.
            if (!isCenterLabels && yAxis.drawLabels) {

                val endGridXValue = if (yAxis.drawGrid) {
                    start + labelOffset - xAxis.paddingBottom
                }
                else {
                    start + labelOffset
                }

                // value of x for end grid line
                val endGridX = if (xAxis.drawLabels) {
                    endGridXValue + xAxis.gridWidth / 2
                }
                else {
                    endGridXValue
                }

                path.reset()
                path.moveTo(
                    if (yAxis.drawLine) {
                        start + xAxis.paddingTop
                    }
                    else {
                        start
                    },
                    labelYStart
                )
                path.lineTo(endGridX.toFloat(), labelYStart)
                canvas.drawPath(path, linePaint)
            }
        }

        // Every pooled object is handed back once drawing is finished.
        PathPool.recycleRectF(rectF)
        PathPool.recyclePaint(linePaint)
        PathPool.recyclePaint(labelPaint)
        PathPool.recyclePath(path)
    }

    /**
     * Centres the label in the cell above the cursor. It returns when position * step <=
     * yAxis.maxValue or when the text is null or empty. reversed defaults to false, and draw never
     * passes it, so the box lies left of start.
     */
    protected open fun drawLabelByGridCenter(
        canvas: Canvas, labelPaint: TextPaint,
        index: Int, labelList: List<AxisLabel>,
        yAxis: YAxis, step: Float, start: Float,
        labelSpace: Float, labelY: Float, rectF: RectF,
        reversed: Boolean = false
    ) {
        val label = labelList[index]
        val position = label.position * step
        if (position <= yAxis.maxValue) {
            return
        }

        val labelText: CharSequence?
        val labelPadding = yAxis.labelPadding

        // Without reversed the box spans [start - padding - labelSpace, start - padding]. For
        // example, start 60, padding 4 and labelSpace 40 give 16 to 56.
        val rectStart = if (reversed) {
            start + labelPadding
        }
        else {
            start - labelPadding - labelSpace
        }

        val rectEnd = if (reversed) {
            rectStart + labelSpace
        }
        else {
            start - labelPadding
        }

        labelText = label.text
        if (labelText == null || labelText.isEmpty()) {
            return
        }

        //get label align for YAxis
        var labelAlign = yAxis.labelAlign

        //get text align in line text
        val textAlign = yAxis.textAlign

        // The alignment switches to textAlign only when tickCount > 1, the alignments differ and
        // the text wraps at labelSpace.
        labelAlign = if (yAxis.tickCount > 1 && textAlign !== labelAlign &&
            TextLayoutUtils.lineCount(labelText, labelPaint, labelSpace.toInt()) > 1
        ) {
            textAlign
        }
        else {
            labelAlign
        }

        val maxLabelSpace = labelSpace.toInt()
        // The measured height is used to centre the text vertically within the box.
        val heightLabelText = TextLayoutUtils.measureTextHeight(
            labelPaint,
            labelText, maxLabelSpace, yAxis.tickCount
        ).toFloat()

        canvas.save()

        // The box height is position - maxValue, centred at labelY - step / 2. For example, step
        // 50, position 100, maxValue 10 and labelY 400 give a box from 330 to 420, centred at 375.
        val startLabelRectX = (position - step) / 2

        rectF.set(
            rectStart, labelY - step - startLabelRectX + yAxis.maxValue / 2f,
            rectEnd, labelY + startLabelRectX - yAxis.maxValue / 2f
        )

        // Text taller than the box is top-aligned and the clip cuts off the overflow. Otherwise
        // the text is centred.
        val topLabelText = if (heightLabelText > rectF.height()) {
            rectF.top
        }
        else {
            rectF.top + rectF.height() / 2 - heightLabelText / 2
        }

        canvas.clipRect(rectF)
        canvas.translate(rectF.left, topLabelText)
        val alignment = when (labelAlign) {
            Paint.Align.LEFT -> {
                Layout.Alignment.ALIGN_NORMAL
            }

            Paint.Align.CENTER -> {
                Layout.Alignment.ALIGN_CENTER
            }

            else -> {
                Layout.Alignment.ALIGN_OPPOSITE
            }
        }

        // The layout width is labelSpace, which here equals the box width.
        TextLayoutUtils.drawText(
            canvas, labelPaint, labelText, maxLabelSpace,
            yAxis.tickCount, alignment, yAxis.visible
        )

        canvas.restore()
    }

    /**
     * Places the label at its grid line. The bottom, top and middle entries each get a differently
     * shaped vertical box. The early returns and the horizontal box match drawLabelByGridCenter.
     */
    protected open fun drawLabelByGridLine(
        canvas: Canvas, labelPaint: TextPaint,
        index: Int, labelList: List<AxisLabel>,
        yAxis: YAxis, step: Float, start: Float,
        labelSpace: Float, labelY: Float, rectF: RectF,
        reversed: Boolean = false
    ) {
        val position: Float
        val labelText: CharSequence?
        val label = labelList[index]

        position = label.position * step
        if (position <= yAxis.maxValue) {
            return
        }

        val labelPadding = yAxis.labelPadding
        val rectStart: Float
        val rectEnd: Float

        // lastLabelEnd is half of maxValue, divided by labelCount - 1 when labelCount > 2. For
        // example, maxValue 10 and labelCount 6 give 1.
        val lastLabelEnd = yAxis.maxValue / 2f / (if (yAxis.labelCount > 2) (yAxis.labelCount - 1) else 1)

        rectStart = if (reversed) {
            start + labelPadding
        }
        else {
            start - labelPadding - labelSpace
        }

        rectEnd = if (reversed) {
            rectStart + labelSpace
        }
        else {
            start - labelPadding
        }

        labelText = label.text
        if (labelText == null || labelText.isEmpty()) {
            return
        }

        //get label align for YAxis
        var labelAlign = yAxis.labelAlign

        //get text align in line text
        val textAlign = yAxis.textAlign

        // The alignment switches to textAlign only when tickCount > 1, the alignments differ and
        // the text wraps at labelSpace.
        if (yAxis.tickCount > 1 && textAlign !== labelAlign &&
            TextLayoutUtils.lineCount(labelText, labelPaint, labelSpace.toInt()) > 1
        ) {
            labelAlign = textAlign
        }

        val maxLabelSpace = labelSpace.toInt()
        val heightLabelText = TextLayoutUtils.measureTextHeight(
            labelPaint,
            labelText,
            maxLabelSpace, yAxis.tickCount
        ).toFloat()

        canvas.save()

        // For the bottom entry, the box reaches up half a position from the cursor. If the text is
        // taller than that, the box extends down, but no further than paddingTop. For example,
        // position 50, labelY 400, height 30 and paddingTop 6 give a box from 375 to 405 with the
        // text at 375.
        if (index == 0) {
            val rectEndTop: Float

            rectEndTop = if (heightLabelText > position / 2) {
                minOf(labelY + yAxis.paddingTop, labelY - position / 2 + heightLabelText)
            }
            else {
                labelY
            }

            rectF.set(rectStart, labelY - position / 2, rectEnd, rectEndTop)
            canvas.clipRect(rectF)

            // The text is bottom-aligned in the box unless it is taller, in which case it starts
            // at the box top.
            val topLabelText = if (heightLabelText > rectF.height()) {
                rectF.top
            }
            else {
                rectF.bottom - heightLabelText
            }

            canvas.translate(rectF.left, topLabelText)
        }
        else if (index == labelList.size - 1) {
            val yTopText: Float

            //if half of the text height fits both in the bottom padding and in the remaining grid space, center the text box on the label position
            if (heightLabelText / 2 <= yAxis.paddingBottom && heightLabelText / 2 <= (step / 2 - yAxis.maxValue / 2f - lastLabelEnd)) {
                rectF.set(
                    rectStart, labelY - heightLabelText / 2, rectEnd,
                    labelY + heightLabelText / 2
                )
                yTopText = rectF.top
            }
            else {              //last label bounding box, top start
                // Otherwise the box for the top entry runs from paddingBottom above the cursor to
                // step / 2 - maxValue / 2 - lastLabelEnd below it. For example, padding 4, step
                // 50, maxValue 10 and lastLabelEnd 1 give labelY - 4 to labelY + 19.
                rectF.set(
                    rectStart, labelY - yAxis.paddingBottom, rectEnd,
                    labelY + step / 2 - yAxis.maxValue / 2f - lastLabelEnd
                )

                // The text starts at the box top when it is taller than the box or needs more than
                // paddingBottom above centre. Otherwise it is centred.
                yTopText =
                    //heightLabelText is great than last label bounding box height
                    if (heightLabelText > rectF.height() || yAxis.paddingBottom < heightLabelText / 2) {
                        rectF.top
                    }
                    else {
                        rectF.top + rectF.height() / 2 - heightLabelText / 2
                    }
            }

            canvas.clipRect(rectF)
            canvas.translate(rectF.left, yTopText)
        }
        else {
            /*
                 * label position in grid
                 * */
            val space = (position - yAxis.maxValue - lastLabelEnd) / 2

            // Middle labels get a box symmetric around their grid line. For example, position 50,
            // maxValue 10 and lastLabelEnd 1 give a half-height of 19.5.
            rectF.set(rectStart, labelY - space, rectEnd, labelY + space)

            // Text taller than the box is top-aligned and clipped. Otherwise it is centred on the
            // grid line.
            val topLabelText = if (heightLabelText > rectF.height()) {
                rectF.top
            }
            else {
                rectF.top + rectF.height() / 2 - heightLabelText / 2
            }

            canvas.clipRect(rectF)
            canvas.translate(rectF.left, topLabelText)
        }

        // LEFT maps to ALIGN_NORMAL, CENTER maps to ALIGN_CENTER, and any other value maps to
        // ALIGN_OPPOSITE.
        val alignment = when (labelAlign) {
            Paint.Align.LEFT -> {
                Layout.Alignment.ALIGN_NORMAL
            }

            Paint.Align.CENTER -> {
                Layout.Alignment.ALIGN_CENTER
            }

            else -> {
                Layout.Alignment.ALIGN_OPPOSITE
            }
        }

        TextLayoutUtils.drawText(
            canvas, labelPaint, labelText, maxLabelSpace,
            yAxis.tickCount, alignment, yAxis.visible)

        // The restore undoes the clip and translate set in whichever branch ran above.
        canvas.restore()
    }

    /**
     * The pooled paint is reused across line styles, and passing a null effect clears any earlier
     * effect.
     */
    protected fun setupPaint(paint: Paint, color: Int, strokeWidth: Float, effect: PathEffect?) {
        paint.color = color
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.pathEffect = effect
    }
}
