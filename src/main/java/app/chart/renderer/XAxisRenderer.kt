/*
 * Draws a horizontal axis: a base line across the vertical middle of the area, then a label and a
 * vertical grid line for each entry in xAxis.entries, with an x cursor that advances by step after
 * each entry. The Paint, RectF and Path objects are taken from PathPool at the start of draw and
 * returned at its end, and the one pooled rectF is handed to every label helper call. The
 * centerLabels flag picks the label layout: drawLabelByGridCenter centres each label on the cursor
 * and clamps the first and last labels to the view edges, while drawLabelByGridLine spans a label
 * across a cell. Only the grid-line layout adds a closing grid line after the loop. Every label is
 * clipped to its box, the canvas is translated to the box, and the text goes through
 * TextLayoutUtils.drawText with an alignment mapped from Paint.Align.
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
import chart.axis.XAxis

open class XAxisRenderer<T : ChartRenderer<*>> @JvmOverloads constructor(
    private val chart: T, private val centerLabels: Boolean = true
) : AxisRenderer {

    /**
     * Labels are drawn only when both step and labelSpace are positive, but grid lines are still
     * drawn for each entry when they are not.
     */
    override fun draw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        step: Float,
        labelSpace: Float,
        labelOffset: Float
    ) {
        // The cast needs obtainPaint(true) to return a TextPaint, or it throws ClassCastException.
        // Every object obtained here is handed back to PathPool after its last use at the end of
        // draw.
        val labelPaint = PathPool.obtainPaint(true) as TextPaint
        val linePaint = PathPool.obtainPaint()
        var labelXStart = left
        var labelYStart: Float
        val rectF = PathPool.obtainRectF()
        val path = PathPool.obtainPath()

        val xAxis = chart.xAxis
        val leftAxis = chart.leftAxis

        //draw base line
        setupPaint(
            linePaint, xAxis.lineColor,
            xAxis.labelWidth, xAxis.basePathEffect
        )
        // The base line sits at the vertical midpoint of the area. For example, top 100 and bottom
        // 140 give y 120.
        labelYStart = (bottom - top) / 2 + top
        path.moveTo(left, labelYStart)
        path.lineTo(right, labelYStart)
        canvas.drawPath(path, linePaint)

        //draw grid
        xAxis.bounds.set(left, top, right, bottom)

        // The cursor starts at left plus xAxis.paddingTop, which is used here as a horizontal
        // inset, and it marks the x position of the current grid line.
        labelXStart += xAxis.paddingTop
        labelPaint.textSize = xAxis.textSize
        labelPaint.color = xAxis.textColor
        // The same linePaint is restyled for grid lines, after the base line has already been
        // drawn with the axis line style.
        setupPaint(
            linePaint, xAxis.gridColor,
            xAxis.gridWidth, xAxis.pathEffect
        )

        val labels = xAxis.entries

        // A null entries list skips every label and the in-loop grid lines. The closing grid line
        // below can still be drawn, at left + paddingTop.
        labels?.let {
            //draw label and grid line
            for (i in 0 until labels.size) {
                if (step > 0 && labelSpace > 0) {
                    if (centerLabels) {
                        drawLabelByGridCenter(
                            canvas, labelPaint, i,
                            labels, xAxis, step, bottom,
                            right, labelSpace, labelXStart, rectF
                        )
                    } else {
                        drawLabelByGridLine(
                            canvas, labelPaint, i,
                            labels, xAxis, step, bottom,
                            labelSpace, labelXStart, rectF
                        )
                    }
                }

                //draw grid line
                if (i > 0 && xAxis.drawLabels) {
                    // Entry 0 gets no grid line. Other entries get a line at the cursor that runs
                    // from top - labelOffset (moved down by leftAxis.paddingBottom when drawGrid
                    // is set) to top (or to top - leftAxis.paddingTop when drawLine is set). For
                    // example, top 200, labelOffset 150 and paddingBottom 5 start the line at y
                    // 55. The line depends on drawLabels, not on drawGrid.
                    path.reset()
                    path.moveTo(
                        labelXStart, if (xAxis.drawGrid) top - labelOffset + leftAxis.paddingBottom
                        else top - labelOffset
                    )
                    path.lineTo(
                        labelXStart, if (xAxis.drawLine) top - leftAxis.paddingTop
                        else top
                    )

                    canvas.drawPath(path, linePaint)
                }

                // The cursor advances even when the label was skipped, so grid lines stay evenly
                // spaced.
                labelXStart += step
            }
        }

        //draw last grid line
        if (!centerLabels && xAxis.drawLabels) {
            // After the loop the cursor is one step past the last entry, so this line closes the
            // final cell. For example, 4 entries starting at x 10 with step 50 put the closing
            // line at x 210.
            path.reset()
            path.moveTo(
                labelXStart, if (xAxis.drawGrid) top - labelOffset + leftAxis.paddingBottom
                else top - labelOffset
            )
            path.lineTo(
                labelXStart, if (xAxis.drawLine) top - leftAxis.paddingTop
                else top
            )

            canvas.drawPath(path, linePaint)
        }


        // Returning these objects to the pool is the last use of them, so no helper may keep a
        // reference to rectF.
        PathPool.recycleRectF(rectF)
        PathPool.recyclePaint(linePaint)
        PathPool.recyclePaint(labelPaint)
        PathPool.recyclePath(path)
    }

    /**
     * Draws label i in a box that starts near the cursor and runs roughly one step to the right,
     * below bottom. It returns early for null or empty text, for a position <= 0, or when position
     * * step <= xAxis.minValue.
     */
    protected open fun drawLabelByGridLine(
        canvas: Canvas,
        labelPaint: TextPaint,
        i: Int,
        labels: List<AxisLabel>,
        xAxis: XAxis,
        step: Float,
        bottom: Float,
        labelSpace: Float,
        labelXStart: Float,
        rectF: RectF
    ) {
        val labelText: CharSequence?
        val label = labels[i]
        val rectLeft: Float
        val rectRight: Float
        val labelYStart: Float
        val textSpace = xAxis.labelPadding
        var labelAlign: Paint.Align

        labelText = label.text

        if (!(labelText == null || labelText.isEmpty())) {
            if (label.position <= 0) {
                return
            }

            // position scales the label's span in steps. For example, position 2 with step 40
            // gives 80.
            val mopupMeasurementValue = label.position * step

            if (mopupMeasurementValue <= xAxis.minValue) {
                return
            }

            labelAlign = xAxis.labelAlign
            val textAlign = xAxis.textAlign

            canvas.save()

            // Alignment switches to xAxis.textAlign only when tickCount is above 1, the two
            // alignments differ, and the text wraps at the label width.
            labelAlign = if (xAxis.tickCount > 1 && textAlign !== labelAlign &&
                TextLayoutUtils.lineCount(labelText, labelPaint, mopupMeasurementValue.toInt()) > 1
            ) {
                textAlign
            } else labelAlign

            // offset is half of the span left after one step and minValue are removed, and the box
            // is widened by it on both sides. For example, span 80, step 40 and minValue 10 give
            // offset 15, so the box runs from cursor - 15 to cursor + 55, a width of 70.
            var offset = mopupMeasurementValue - step - xAxis.minValue.toFloat()
            offset /= 2

            // The box top is bottom, but the text starts labelPadding lower. The box height is
            // therefore labelPadding + labelSpace.
            labelYStart = bottom + textSpace
            rectLeft = labelXStart - offset
            rectRight = labelXStart + step + offset

            rectF.set(rectLeft, bottom, rectRight, labelYStart + labelSpace)
            // The clip keeps wrapped or wide text from spilling into neighbouring labels.
            // canvas.save() above must pair with the restore() below.
            canvas.clipRect(rectF)
            canvas.translate(rectF.left, labelYStart)
            // LEFT maps to ALIGN_NORMAL, CENTER maps to ALIGN_CENTER, and any other value,
            // including RIGHT, maps to ALIGN_OPPOSITE.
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
            // The text is laid out in the box width (span - minValue), which differs from the span
            // used for the line-count test above.
            TextLayoutUtils.drawText(
                canvas, labelPaint, labelText, rectF.width().toInt(),
                xAxis.tickCount,
                alignment, xAxis.visible
            )

            // Restoring undoes the clip and the translate, so the next label starts from the
            // canvas state that draw set up.
            canvas.restore()
        }
    }

    /**
     * Centres the label on the cursor with a half-width of (labelWidth - minValue) / 2. The first
     * label is clamped to the view's start padding, and the last label is centred on right -
     * xAxis.paddingBottom instead of the cursor. The parameter named top receives draw's bottom,
     * so labels sit below the axis area.
     */
    protected open fun drawLabelByGridCenter(
        canvas: Canvas,
        textPaint: TextPaint,
        labelIndex: Int,
        labels: List<AxisLabel>,
        xAxis: XAxis,
        step: Float,
        top: Float,
        right: Float,
        labelSpace: Float,
        labelXStart: Float,
        rectF: RectF
    ) {
        val label = labels[labelIndex]
        val labelText = label.text
        val labelPadding = xAxis.labelPadding
        if (labelText == null || labelText.isEmpty() || label.position <= 0) {
            return
        }
        // labelWidth is the label's span in pixels, position * step.
        val labelWidth = label.position * step
        if (labelWidth <= xAxis.minValue) {
            return
        }
        var labelAlign = xAxis.labelAlign
        var textAlign = xAxis.textAlign

        canvas.save()

        // The first label may extend past the view's start padding, so it is measured against the
        // room available on its left.
        if (labelIndex == 0) {
            // half of the label width left after removing the minimum gap
            var maxWidth = (labelWidth / 2 - xAxis.minValue / 2f).toFloat()

            // viewContainerMinX is the view's start padding, and valueCount is the distance from
            // that padding to the cursor.
            val viewContainerMinX = chart.view.paddingStart
            val valueCount = labelXStart - chart.view.paddingStart

            // width used to measure the label's line count
            val labelTextWidth: Float
            var hasCenterOverflowLeftBuffered = false

            /*if the distance from the chart view's start to the label's
             center is less than half of the label width, it will be
             buffered, otherwise perform normal init values*/
            if (valueCount < maxWidth) {           // chart parent view left buffered
                // The measuring width is the room on the left plus a full half-width on the right.
                // For example, cursor 30 and paddingStart 20 give valueCount 10, and with maxWidth
                // 35 the width is 45.
                labelTextWidth = valueCount + maxWidth

                hasCenterOverflowLeftBuffered = true
            } else {
                labelTextWidth = labelWidth - xAxis.minValue            // chart parent view not buffered
            }

            // This branch already has valueCount < maxWidth, so the inner check holds and maxWidth
            // shrinks to valueCount. The box then stays symmetric and ends at the start padding
            // (35 becomes 10 in the example).
            if (hasCenterOverflowLeftBuffered && labelAlign === Paint.Align.CENTER) {
                if (labelXStart - maxWidth < viewContainerMinX) {
                    maxWidth = labelXStart - viewContainerMinX
                }

                /*****
                 * if label is align center and has overflow buffer, then should
                 * adjust label's space width based on text's align and text's
                 * line size
                 */
                if (textAlign !== labelAlign) {
                    // This tests whether the text wraps in the narrow symmetric box (2 *
                    // valueCount wide).
                    val width = (maxWidth * 2).toInt()
                    val lineCount = TextLayoutUtils.lineCount(labelText, textPaint, width)
                    if (lineCount > 1) {
                        // If the text also wraps in the wider measuring width, the alignment
                        // switches to textAlign; otherwise it is left-aligned. In both cases the
                        // box runs from the start padding to cursor + the original half-width, for
                        // example from 20 to 65, which is 45 wide.
                        val lineCountOverflow = TextLayoutUtils.lineCount(
                            labelText, textPaint, labelTextWidth.toInt()
                        )
                        labelAlign = if (lineCountOverflow > 1) {
                            textAlign
                        } else {
                            Paint.Align.LEFT
                        }
                        rectF.set(
                            chart.view.paddingStart.toFloat(),
                            top, labelXStart + labelWidth / 2 - xAxis.minValue / 2f,
                            top + labelPadding + labelSpace
                        )
                    } else {
                        // The text fits in the narrow box, so the label stays centred on the
                        // cursor inside the start padding.
                        val realMinCenterX = labelXStart - maxWidth
                        val realMaxCenterX = labelXStart + maxWidth
                        rectF.set(
                            realMinCenterX, top, realMaxCenterX,
                            top + labelPadding + labelSpace
                        )
                    }
                } else {
                    val realMinCenterX = labelXStart - maxWidth
                    val realMaxCenterX = labelXStart + maxWidth
                    rectF.set(
                        realMinCenterX, top, realMaxCenterX,
                        top + labelPadding + labelSpace
                    )
                }
            } else {
                /****
                 * check label align and text allign are equal, if are not equal
                 * and label text takes more than one line, adjust label align, make
                 * it same with text align
                 */
                if (xAxis.tickCount > 1 && textAlign !== labelAlign) {
                    val lineCount = TextLayoutUtils.lineCount(
                        labelText, textPaint, labelTextWidth.toInt()
                    )

                    if (lineCount > 1) {
                        labelAlign = textAlign
                    }
                }

                // Without overflow the box is symmetric around the cursor. With overflow and a
                // non-centre alignment, the box starts at the view's start padding and still ends
                // at cursor + maxWidth.
                if (!hasCenterOverflowLeftBuffered) {
                    val minCenterX = labelXStart - maxWidth
                    val maxCenterX = labelXStart + maxWidth
                    rectF.set(minCenterX, top, maxCenterX, top + labelPadding + labelSpace)
                } else {
                    val maxCenterX = labelXStart + maxWidth
                    rectF.set(
                        viewContainerMinX.toFloat(), top, maxCenterX,
                        top + labelPadding + labelSpace
                    )
                }
            }
        } else if (labelIndex == labels.size - 1) {
            /*
             * calculation x start and x end for last grid label
             */
            val additionXStart = (labelWidth / 2 - xAxis.minValue / 2f).toFloat()
            val hasCenterOverflowRightBuffered: Boolean
            val maxWidth: Float
            // The last label is centred on viewContainerMaxX, not on the cursor, and
            // xAxis.paddingBottom measures the room on its right.
            val viewContainerMaxX = right - xAxis.paddingBottom
            //subtract label min value
            val maxLabelWidth = labelWidth - xAxis.minValue
            // The label overflows when paddingBottom is smaller than the half-width, and maxWidth
            // becomes the half-width plus that room. For example, half 35 and paddingBottom 10
            // give 45. Otherwise maxWidth is the full width, labelWidth - minValue.
            if (xAxis.paddingBottom < additionXStart) {
                //adjust X start and x end value for label
                maxWidth = additionXStart + xAxis.paddingBottom

                hasCenterOverflowRightBuffered = true
            } else {
                hasCenterOverflowRightBuffered = false
                maxWidth = maxLabelWidth.toFloat()
            }

            if (hasCenterOverflowRightBuffered && labelAlign === Paint.Align.CENTER) {
                // In this branch paddingBottom < additionXStart, so maxCenterX exceeds right and
                // xEnd becomes paddingBottom. For example, right 500 and padding 10 give a box
                // from 480 to 500.
                val maxCenterX = viewContainerMaxX + additionXStart
                val xEnd = if (maxCenterX > right) {
                    right - viewContainerMaxX
                } else {
                    additionXStart
                }
                if (textAlign !== labelAlign) {
                    val width = (xEnd * 2).toInt()
                    val lineCount = TextLayoutUtils.lineCount(labelText, textPaint, width)
                    if (lineCount > 1) {
                        // If the text wraps in the narrow box, it is measured at maxWidth and then
                        // uses textAlign or RIGHT. The box is anchored to right and maxWidth wide,
                        // for example from 455 to 500.
                        val lineCountOverflow = TextLayoutUtils.lineCount(labelText, textPaint, maxWidth.toInt())
                        labelAlign = if (lineCountOverflow > 1) {
                            textAlign
                        }
                        else {
                            Paint.Align.RIGHT
                        }
                        rectF.set(
                            right - maxWidth, top , right, top + labelPadding + labelSpace
                        )
                    } else {
                        val realMinCenterX = viewContainerMaxX - xEnd
                        val realMaxCenterX = viewContainerMaxX + xEnd
                        rectF.set(
                            realMinCenterX, top, realMaxCenterX,
                            top + labelPadding + labelSpace
                        )
                    }
                } else {
                    val realMinCenterX = viewContainerMaxX - xEnd
                    val realMaxCenterX = viewContainerMaxX + xEnd
                    rectF.set(
                        realMinCenterX, top, realMaxCenterX,
                        top + labelPadding + labelSpace
                    )
                }
            } else {
                // Outside the overflow-with-centre case, the alignment switches to textAlign when
                // the text wraps at maxWidth, but only if tickCount > 1.
                if (xAxis.tickCount > 1 && textAlign !== labelAlign) {
                    val lineCount = TextLayoutUtils.lineCount(
                        labelText, textPaint, maxWidth.toInt()
                    )

                    if (lineCount > 1) {
                        labelAlign = textAlign
                    }
                }

                // Without overflow the box is symmetric around viewContainerMaxX with half-width
                // additionXStart. With overflow it is anchored to right and maxWidth wide.
                if (!hasCenterOverflowRightBuffered) {
                    val minCenterX = viewContainerMaxX - additionXStart
                    val maxCenterX = viewContainerMaxX + additionXStart
                    rectF.set(minCenterX, top, maxCenterX, top + labelPadding + labelSpace)
                } else {
                    rectF.set(
                        right - maxWidth, top, right,
                        top + labelPadding + labelSpace
                    )
                }
            }
        } else {
            // Middle labels switch to textAlign whenever the alignments differ and the text wraps
            // at the box width, without the tickCount check used by the first and last labels.
            val maxWidth = (labelWidth / 2 - xAxis.minValue / 2f).toFloat()
            if (textAlign !== labelAlign) {
                val lineCount = TextLayoutUtils.lineCount(
                    labelText, textPaint, (labelWidth - xAxis.minValue).toInt()
                )
                if (lineCount > 1) {
                    labelAlign = textAlign
                }
            }

            rectF.set(
                labelXStart - maxWidth, top, labelXStart + maxWidth,
                top + labelPadding + labelSpace
            )
        }

        // Every branch above sets rectF, so this clip applies to whichever box was chosen. The
        // text starts labelPadding below the box top, inside the clip.
        canvas.clipRect(rectF)
        //rectF.left represent offset value of canvas coordinate origin on X coordinate
        //makes text x location as starting offset for canvas coordinate origin on X coordinate
        canvas.translate(rectF.left, top + labelPadding)

        val alignment = when(labelAlign) {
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
        // The layout width is the chosen box width, so a clamped first or last label wraps within
        // its narrowed box.
        TextLayoutUtils.drawText(
            canvas, textPaint, labelText, rectF.width().toInt(),
            xAxis.tickCount, alignment, xAxis.visible
        )
        canvas.restore()
    }

    /**
     * The pooled paint is reused between the base line and the grid lines. Passing a null effect
     * clears any effect left from the earlier setup.
     */
    protected fun setupPaint(paint: Paint, color: Int, strokeWidth: Float, effect: PathEffect?) {
        paint.color = color
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.pathEffect = effect
    }
}
