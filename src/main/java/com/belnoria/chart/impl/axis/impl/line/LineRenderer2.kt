/*
 * Draws each line data set of a LineChart onto a Canvas. Every entity is first placed in pixel
 * space, then one path per set is built through the points as straight segments, cardinal-style
 * cubic curves or midpoint Bézier curves. Along that path, runs of equal style are recorded as a
 * flat list of arc-length triples. For each set, draw calls a path builder, then drawLines (which
 * reads those triples and the PathMeasure the builder left on the finished path), then
 * drawPointLabels and drawValueLabels; the triples are overwritten per set, so that order must be
 * kept. Animation progress trims the drawn length, hides marker labels and holds back the
 * selection highlight until it reaches one.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathMeasure
import android.graphics.Shader
import android.text.TextPaint
import android.view.Gravity
import animation.AnimationRunner
import arcpath.FeatureFlags
import arcpath.PathPool
import chart.axis.TextBounds
import app.chart.renderer.ChartRenderer
import app.span.TextLayoutUtils
import screen.ScreenUtils2

/**
 * Subclasses can override the drawing hooks. Each instance keeps per-set scratch state in segments
 * and dashPathEffect, so drawing calls on one instance must not interleave.
 */
open class LineRenderer2(chart: LineChart): ChartRenderer<LineChart>(chart) {
    /**
     * Flat list of triples: index of the run's first entity, start length and end length along the
     * current set's path. The end is written as 0 when a run opens and is filled in when it
     * closes. Example: [0, 0, 120, 3, 150, 300] means entity 0's style covers lengths 0 to 120 and
     * entity 3's covers 150 to 300, with nothing drawn between 120 and 150.
     */
    private val segments: MutableList<Float> = mutableListOf()
    /**
     * Created on first need by applyDashEffect and then reused for every dashed run.
     */
    private var dashPathEffect: DashPathEffect? = null

    override fun draw(
        canvas: Canvas,
        contentLeft: Float,
        contentTop: Float,
        contentRight: Float,
        contentBottom: Float,
        xAxisStep: Float,
        yAxisStep: Float,
        animationRunner: AnimationRunner?
    ) {
        // One PathMeasure is shared by the builders and the drawing methods. Each builder leaves
        // it set on its finished path so drawLines and drawPointLabels can measure and slice it.
        val pathMeasure = PathPool.obtainPathMeasure()

        // The cast is unchecked; a null data list skips straight to the selection step.
        val sets = chart.data as List<LineData>?

        if (sets != null) {
            for (lineData in sets) {
                // With zero or one value no path is built. Clearing segments makes drawLines draw
                // nothing for this set, while a lone value is still positioned so its icon and
                // label can be placed.
                if (lineData.values.size <= 1) {
                    segments.clear()
                    if (lineData.values.size == 1) {
                        setPointPosition(
                            lineData.values[0],
                            contentLeft,
                            xAxisStep,
                            contentTop,
                            contentBottom
                        )
                    }
                } else {
                    // yAxisType picks the path shape: 2 for the cubic curve, 3 for the midpoint
                    // Bézier, and any other value for straight segments.
                    when (lineData.yAxisType) {
                        2 -> buildCurvePath(
                            lineData,
                            contentLeft,
                            xAxisStep,
                            contentTop,
                            contentBottom,
                            pathMeasure
                        )

                        3 -> buildBezierPath(
                            lineData,
                            contentLeft,
                            xAxisStep,
                            contentTop,
                            contentBottom,
                            pathMeasure
                        )

                        else -> buildLinearPath(
                            lineData,
                            contentLeft,
                            xAxisStep,
                            contentTop,
                            contentBottom,
                            pathMeasure
                        )
                    }
                }

                // Must run after the builder above, because it reads the segments and PathMeasure
                // state that the builder just wrote for this set.
                drawLines(
                    canvas,
                    lineData,
                    contentLeft,
                    contentRight,
                    contentTop,
                    contentBottom,
                    animationRunner,
                    pathMeasure
                )

                drawPointLabels(
                    canvas,
                    lineData,
                    contentTop,
                    contentBottom,
                    animationRunner,
                    pathMeasure
                )

                // Marker lines get a plain fraction; without an animation runner they are drawn
                // complete.
                drawValueLabels(
                    canvas,
                    lineData,
                    contentLeft,
                    contentRight,
                    contentTop,
                    contentBottom,
                    (if (animationRunner != null) animationRunner.progress() else 1f)
                )
            }
        }

        // The selection highlight is drawn once, after every set, so it sits on top of the lines.
        // It appears only when no animation runner exists or the animation has reached its end.
        if (animationRunner == null || animationRunner.progress() == 1f) {
            val touchHandler = chart.touchHandler
            if (touchHandler != null) {
                val selected = touchHandler.selected
                if (selected != null) {
                    val renderer = chart.renderer
                    renderer?.draw(
                        canvas,
                        contentLeft,
                        contentTop,
                        contentRight,
                        contentBottom,
                        selected
                    )
                }
            }
        }
    }

    /**
     * Returns the entity's pixel top when it is enabled and contentBottom otherwise, which is also
     * where setPointPosition places a disabled entity.
     */
    private fun resolveTop(bounds: TextBounds, contentBottom: Float): Float {
        return if (bounds.enabled) bounds.bounds.top else contentBottom
    }

    /**
     * set the pixel position of the point
     *
     * @param entity        the entity
     * @param contentLeft   the left
     * @param xAxisStep       the x interval
     * @param contentTop    the top
     * @param contentBottom the bottom
     */
    private fun setPointPosition(
        entity: LineEntity,
        contentLeft: Float,
        xAxisStep: Float,
        contentTop: Float,
        contentBottom: Float
    ) {
        // Example: contentLeft 40, xAxisStep 20 and width2 3 give x = 100.
        val left = contentLeft + xAxisStep * entity.width2

        val yAxis = chart.yAxis

        var top = contentBottom

        if (entity.enabled) {
            // Maps the value linearly from the axis range onto the content height, with max at
            // contentTop. Example: min 0, max 100, width 25, top 0, bottom 200 gives 200 - 0.25 *
            // 200 = 150. A disabled entity stays at contentBottom.
            top -= (entity.width - yAxis.min) / (yAxis.max - yAxis.min) * (contentBottom - contentTop)
        }

        // The bounds become a zero-size rect at the point, so left and top hold its pixel
        // coordinates for the builders and the label code.
        entity.bounds.set(left, top, left, top)
    }

    /**
     * builds a smooth cubic curve through the points,
     * invalid points are joined with straight lines
     */
    protected fun buildCurvePath(
        set: LineData,
        contentLeft: Float,
        xAxisStep: Float,
        contentTop: Float,
        contentBottom: Float,
        pathMeasure: PathMeasure
    ) {
        val path = PathPool.obtainPath()
        segments.clear()

        var previous = set.values[0]

        // first point position
        setPointPosition(set.values[0], contentLeft, xAxisStep, contentTop, contentBottom)

        // lastStyle holds the alignment of the latest enabled point. move stays true while no run
        // is open; the next enabled point opens a run whenever it is set.
        var lastStyle: Int? = null
        var move = true
        if (previous.enabled) {
            lastStyle = previous.alignment
            path.moveTo(previous.bounds.left, previous.bounds.top)
            // An enabled first point opens the first run at entity 0 and length 0, with its end
            // left as a placeholder.
            segments.add(0f)
            pathMeasure.setPath(path, false)
            segments.add(pathMeasure.length)
            segments.add(0f)

            move = false
        }


        val count = set.values.size
        var i = 1
        // prevPoint trails previous by one step, so while the curve ends at point it holds the
        // entity before previous. On the first step both are entity 0.
        var prevPoint = previous
        while (i < count) {
            // current point position
            setPointPosition(set.values[i], contentLeft, xAxisStep, contentTop, contentBottom)
            val point: LineEntity = set.values[i]

            // For the last point the next index falls back to the point itself, giving a one-sided
            // tangent at the end.
            val index = if (i + 1 < count) (i + 1) else i

            var nextPoint = set.values[index]

            // next point position
            if (index != i) {
                setPointPosition(
                    set.values[index],
                    contentLeft,
                    xAxisStep,
                    contentTop,
                    contentBottom
                )
            }

            if (point.enabled) {
                // handle the first valid point after an invalid one
                if (!previous.enabled) {
                    // Coming out of a gap, the path goes straight to this point and the tangent
                    // history restarts here, so the next curve piece does not bend toward the
                    // disabled point.
                    path.lineTo(point.bounds.left, point.bounds.top)
                    prevPoint = point
                    previous = prevPoint
                } else {
                    // last nan

                    if (!nextPoint.enabled) {
                        // A disabled next point is replaced by the current one, so the end tangent
                        // uses only points on this side of the gap.
                        nextPoint = point
                    }

                    // ithX and ithY form the tangent at previous (prevPoint to point); firstX and
                    // firstY form the tangent at point (previous to nextPoint). Both are scaled by
                    // cubicIntensity. Example: with x at 0, 100, 200 and intensity 0.2 at i = 1,
                    // ithX = 20 and firstX = 40, so the control x values are 20 and 60.
                    val ithX =
                        (point.bounds.left - prevPoint.bounds.left) * set.cubicIntensity
                    val ithY =
                        (resolveTop(point, contentBottom) - resolveTop(
                            prevPoint,
                            contentBottom
                        )) * set.cubicIntensity
                    val firstX =
                        (nextPoint.bounds.left - previous.bounds.left) * set.cubicIntensity
                    val firstY =
                        (resolveTop(nextPoint, contentBottom) - resolveTop(
                            previous,
                            contentBottom
                        )) * set.cubicIntensity

                    // The first control point sits one tangent step after previous and the second
                    // one step before point. Because the next piece reuses the same tangent at
                    // point, the slope stays continuous where two pieces meet.
                    path.cubicTo(
                        previous.bounds.left + ithX,
                        resolveTop(previous, contentBottom) + ithY,
                        point.bounds.left - firstX,
                        point.bounds.top - firstY,
                        point.bounds.left, point.bounds.top
                    )
                }

                // On a style change, the open run ends at the current length, which includes the
                // piece just drawn up to this point, so that piece keeps the earlier style. A new
                // run then opens here.
                if (lastStyle != null && lastStyle != point.alignment) {
                    if (segments.size > 2) {
                        pathMeasure.setPath(path, false)

                        segments[segments.size - 1] = pathMeasure.length
                    }
                    move = true
                }

                // Opening a run records this point's index and the path length reached so far as
                // the run's start.
                if (move) {
                    segments.add(1f * i)
                    pathMeasure.setPath(path, false)
                    segments.add(pathMeasure.length)
                    segments.add(0f)

                    move = false
                }

                // Shifts the tangent history: on the next step prevPoint is this step's previous,
                // while previous becomes point below.
                prevPoint = previous
                lastStyle = point.alignment
            } else {
                // invalid point
                if (segments.size > 2 && !move) {
                    // A disabled point closes the open run at the length before the line to it.
                    // The stretch to and from the disabled point therefore lies outside any run
                    // and is not drawn.
                    pathMeasure.setPath(path, false)
                    segments[segments.size - 1] = pathMeasure.length
                }
                // The path still passes through the disabled point, at contentBottom, so later
                // lengths stay measured along one continuous path.
                path.lineTo(point.bounds.left, point.bounds.top)
                prevPoint = previous
                move = true
            }

            previous = point
            i++
        }

        // Closes the last run at the full path length and leaves the PathMeasure on the finished
        // path for the drawing methods.
        if (segments.isNotEmpty()) {
            pathMeasure.setPath(path, false)
            segments[segments.size - 1] = pathMeasure.length
        }

        PathPool.recyclePath(path)
    }

    /**
     * builds a path whose control points lie halfway between two neighbouring points
     */
    protected fun buildBezierPath(
        set: LineData,
        contentLeft: Float,
        xAxisStep: Float,
        contentTop: Float,
        contentBottom: Float,
        pathMeasure: PathMeasure
    ) {
        val path = PathPool.obtainPath()
        segments.clear()

        var previous = set.values[0]

        // first point position
        setPointPosition(set.values[0], contentLeft, xAxisStep, contentTop, contentBottom)

        val count = set.values.size
        var lastStyle: Int? = null
        var move = true
        if (previous.enabled) {
            lastStyle = previous.alignment
            path.moveTo(previous.bounds.left, previous.bounds.top)
            segments.add(0f)
            pathMeasure.setPath(path, false)
            segments.add(pathMeasure.length)
            segments.add(0f)
            move = false
        }

        var i = 1
        while (i < count) {
            // current point position
            setPointPosition(set.values[i], contentLeft, xAxisStep, contentTop, contentBottom)
            val point: LineEntity = set.values[i]

            if (point.enabled) {
                // Both control points share the horizontal midpoint and take the y of their own
                // end, so each piece leaves and enters its points with a flat tangent. Example:
                // from (0, 50) to (100, 10) the controls are (50, 50) and (50, 10). After a gap
                // the piece is a straight line instead.
                if (!previous.enabled) {
                    path.lineTo(point.bounds.left, point.bounds.top)
                } else {
                    // use Bezier curve
                    path.cubicTo(
                        /* controlX1 = */
                        previous.bounds.left + (point.bounds.left - previous.bounds.left) / 2,
                        /* controlY1 = */
                        resolveTop(previous, contentBottom),
                        /* controlX2 = */
                        previous.bounds.left + (point.bounds.left - previous.bounds.left) / 2,
                        /* controlY2 = */
                        resolveTop(point, contentBottom),
                        /* endX = */
                        point.bounds.left,
                        /* endY = */
                        resolveTop(point, contentBottom)
                    )
                }

                // Run bookkeeping matches buildCurvePath: a style change ends the open run at this
                // point and opens a new one.
                if (lastStyle != null && lastStyle != point.alignment) {
                    if (segments.size > 2) {
                        pathMeasure.setPath(path, false)
                        segments[segments.size - 1] = pathMeasure.length
                    }
                    move = true
                }

                if (move) {
                    segments.add(1f * i)
                    pathMeasure.setPath(path, false)
                    segments.add(pathMeasure.length)
                    segments.add(0f)
                    move = false
                }

                lastStyle = point.alignment
            } else {
                if (segments.size > 2 && !move) {
                    // As in buildCurvePath, the open run is cut before the line to the disabled
                    // point, leaving a gap until the next enabled point opens a run.
                    pathMeasure.setPath(path, false)
                    segments[segments.size - 1] = pathMeasure.length
                }
                // invalid point
                path.lineTo(point.bounds.left, point.bounds.top)
                move = true
            }


            previous = point
            i++
        }

        // Final close of the last run and PathMeasure hand-off, as in buildCurvePath.
        if (segments.isNotEmpty()) {
            pathMeasure.setPath(path, false)
            segments[segments.size - 1] = pathMeasure.length
        }

        PathPool.recyclePath(path)
    }

    /**
     * Builds a polyline through every entity in order, placing each one as it goes, and records
     * style runs in segments the same way the curved builders do.
     */
    protected fun buildLinearPath(
        set: LineData,
        contentLeft: Float,
        xAxisStep: Float,
        contentTop: Float,
        contentBottom: Float,
        pathMeasure: PathMeasure
    ) {
        val path = PathPool.obtainPath()
        segments.clear()

        val count = set.values.size

        var move = true
        var lastStyle: Int? = null

        // Unlike the curved builders, index 0 goes through this same loop, so an enabled first
        // entity opens a run at index 0 with start length 0.
        for (i in 0..<count) {
            val entity = set.values[i]
            setPointPosition(entity, contentLeft, xAxisStep, contentTop, contentBottom)

            if (entity.enabled) {
                // The first entity placed, enabled or not, starts the path with moveTo; every
                // later one is joined with a straight line.
                if (path.isEmpty) {
                    path.moveTo(entity.bounds.left, entity.bounds.top)
                } else {
                    path.lineTo(entity.bounds.left, entity.bounds.top)
                }

                if (lastStyle != null && lastStyle != entity.alignment) {
                    if (segments.size > 2) {
                        pathMeasure.setPath(path, false)
                        segments[segments.size - 1] = pathMeasure.length
                    }
                    move = true
                }

                if (move) {
                    segments.add(1f * i)
                    pathMeasure.setPath(path, false)
                    segments.add(pathMeasure.length)
                    segments.add(0f)

                    move = false
                }

                lastStyle = entity.alignment
            } else {
                // A disabled entity cuts the open run before the line to it, so the segments to
                // and from its position at contentBottom are left undrawn.
                if (segments.size > 2 && !move) {
                    pathMeasure.setPath(path, false)
                    segments[segments.size - 1] = pathMeasure.length
                }
                if (path.isEmpty) {
                    path.moveTo(entity.bounds.left, entity.bounds.top)
                } else {
                    path.lineTo(entity.bounds.left, entity.bounds.top)
                }

                move = true
            }
        }

        // Closes the last run at the full length, leaving the PathMeasure on this path.
        if (segments.isNotEmpty()) {
            pathMeasure.setPath(path, false)
            segments[segments.size - 1] = pathMeasure.length
        }

        PathPool.recyclePath(path)
    }

    /**
     * Draws each horizontal marker line in set.markers at its baseSize value and, once the
     * animation is complete, its label. All of this is clipped to the content area widened upward
     * by yAxis.paddingBottom.
     */
    protected open fun drawValueLabels(
        canvas: Canvas,
        set: LineData,
        contentLeft: Float,
        contentRight: Float,
        contentTop: Float,
        contentBottom: Float,
        progress: Float
    ) {
        val viewPixel = PathPool.obtainRectF()
        val path = PathPool.obtainPath()
        val paint = PathPool.obtainPaint(true) as TextPaint

        canvas.save()

        val yAxis = chart.yAxis
        val xAxis = chart.xAxis

        viewPixel.set(
            contentLeft, contentTop - yAxis.paddingBottom, contentRight, contentBottom
        )
        canvas.clipRect(viewPixel)

        if (set.markers != null) {
            for (style in set.markers!!) {
                // Uses the same value-to-pixel mapping as setPointPosition, applied to baseSize.
                val position = contentBottom - (style.baseSize - yAxis.min) / (yAxis.max - yAxis.min) * (contentBottom - contentTop)

                // draw the line
                val endX = if (style.isVisible) contentRight else contentRight + xAxis.paddingBottom
                // When isVisible or isEnabled is false, the line's end or start is pushed past the
                // content edge by xAxis.paddingBottom.
                val startX = if (style.isEnabled) contentLeft else contentLeft - xAxis.paddingBottom

                applyLineStyle(paint, style.color, style.strokeWidth)
                paint.pathEffect = style.pathEffect

                path.reset()
                path.moveTo(startX, position)
                // The end x, not the line length, is scaled by progress. Example: endX 800 at
                // progress 0.5 draws to x = 400.
                path.lineTo(endX * progress, position)
                canvas.drawPath(path, paint)

                // draw label
                if (progress < 1) {
                    // Labels appear only once progress is at least 1.
                    continue
                }

                val label = style.label
                if (label.isNullOrEmpty() || style.textSize <= 0f) {
                    continue
                }

                // Gravity.LEFT and Gravity.RIGHT both contain the CENTER_HORIZONTAL bit, so
                // centering also requires that neither of them is fully set.
                val isHorizontalCenter = (
                        (style.labelAngle and Gravity.LEFT) != Gravity.LEFT
                                && (style.labelAngle and Gravity.RIGHT) != Gravity.RIGHT
                                && (style.labelAngle and Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL
                        )

                // Left alignment is the fallback when neither centering nor RIGHT applies.
                val isRight = !isHorizontalCenter && ((style.labelAngle and Gravity.RIGHT) == Gravity.RIGHT)

                // Only a full BOTTOM match puts the label below the line; TOP, CENTER_VERTICAL or
                // no vertical gravity keep it above.
                val isBottom = (style.labelAngle and Gravity.BOTTOM) == Gravity.BOTTOM

                paint.style = Paint.Style.FILL
                paint.pathEffect = null
                paint.color = style.textColor
                paint.textSize = style.textSize

                var x: Float
                val y: Float
                val align: Paint.Align
                if (isHorizontalCenter) {
                    x = startX + (endX - startX) / 2f
                    x += style.offsetX
                    align = Paint.Align.CENTER
                } else if (isRight) {
                    x = endX
                    x += style.offsetX
                    align = Paint.Align.RIGHT
                } else {
                    x = startX
                    x += style.offsetX
                    align = Paint.Align.LEFT
                }
                paint.textAlign = align

                val fontMetrics = paint.fontMetrics
                val top: Float
                val bottom: Float

                // The text box sits just beyond half the stroke width, below the line for BOTTOM
                // and above it otherwise. Its height is descent minus the negative ascent.
                if (isBottom) {
                    top = position + style.strokeWidth / 2f
                    bottom = top + (fontMetrics.descent + fontMetrics.ascent.unaryMinus())
                } else {
                    bottom = position - style.strokeWidth / 2f
                    top = bottom + fontMetrics.ascent  - fontMetrics.descent
                }

                // Only the vertical extent is stored in the style's bounds; both x values are 0.
                style.bounds.set(0f, top, 0f, bottom)

                // For a label below the line, the baseline is the box top minus ascent; for one
                // above, it is the box bottom minus descent. offsetY moves the label away from the
                // line in both cases.
                y = if (isBottom) style.bounds.top + fontMetrics.ascent.unaryMinus() + style.offsetY else style.bounds.bottom - fontMetrics.descent - style.offsetY

                paint.textSize = style.textSize

                canvas.drawText(label, x, y, paint)
            }
        }

        // Drops the clip before the pooled objects go back.
        canvas.restore()

        PathPool.recycleRectF(viewPixel)
        PathPool.recyclePath(path)
        PathPool.recyclePaint(paint)
    }

    /**
     * Fills the area between the path slice from..to and contentBottom. It uses the set's
     * pointDrawable clipped to that area or, without one, passes pointSize to drawColor; with no
     * drawable and a pointSize of zero, nothing is drawn.
     */
    protected open fun drawFillArea(
        canvas: Canvas,
        pathMeasure: PathMeasure,
        from: Float,
        to: Float,
        set: LineData,
        contentLeft: Float,
        contentRight: Float,
        contentTop: Float,
        contentBottom: Float
    ) {
        val path = PathPool.obtainPath()
        val pos = PathPool.obtainFloatArray()

        path.reset()
        // startWithMoveTo true makes the slice begin at its own first point instead of joining
        // earlier path content.
        pathMeasure.getSegment(from, to, path, true)

        pathMeasure.getPosTan(to, pos, null)
        // Drops from the slice end straight down to contentBottom, runs back along the bottom to
        // below the slice start, and is then closed, giving an area under the slice.
        path.lineTo(pos[0], contentBottom)

        pathMeasure.getPosTan(from, pos, null)
        path.lineTo(pos[0], contentBottom)

        path.close()

        val drawable = set.pointDrawable
        if (drawable != null) {
            // For yAxisType 2 the drawable also reaches yAxis.paddingBottom above contentTop;
            // otherwise it spans exactly the content box.
            if (set.yAxisType == 2) {
                drawable.setBounds(
                    contentLeft.toInt(), (contentTop - chart.yAxis.paddingBottom).toInt(),
                    contentRight.toInt(), contentBottom.toInt()
                )
            } else {
                drawable.setBounds(
                    contentLeft.toInt(), contentTop.toInt(),
                    contentRight.toInt(), contentBottom.toInt()
                )
            }
            // Clipping to the closed path keeps the drawable, which spans the whole content box,
            // inside the area under the slice.
            canvas.save()
            canvas.clipPath(path)
            drawable.draw(canvas)
            canvas.restore()
        } else if (set.pointSize != 0) {
            canvas.save()
            canvas.clipPath(path)
            canvas.drawColor(set.pointSize)
            canvas.restore()
        }

        PathPool.recyclePath(path)
        PathPool.recycleFloatArray(pos)
    }

    /**
     * draws the curve over the contents
     *
     * @param canvas        the canvas
     * @param set           the set
     * @param contentLeft   the left
     * @param contentRight   the right
     * @param contentTop    the top
     * @param contentBottom the bottom
     */
    protected open fun drawLines(
        canvas: Canvas,
        set: LineData,
        contentLeft: Float,
        contentRight: Float,
        contentTop: Float,
        contentBottom: Float,
        progress: AnimationRunner?,
        pathMeasure: PathMeasure
    ) {
        // No runs means nothing to draw, as for sets with fewer than two values or with no enabled
        // point.
        if (segments.isEmpty()) {
            return
        }
        val path = PathPool.obtainPath()
        var lineShader: Shader? = null
        val paint = PathPool.obtainPaint()

        canvas.save()

        // Unfilled sets are clipped to the content area extended upward by yAxis.paddingBottom;
        // filled sets are not clipped here.
        if (!set.isFilled) {
            canvas.clipRect(
                contentLeft,
                contentTop - chart.yAxis.paddingBottom,
                contentRight,
                contentBottom
            )
        }

        applyLineStyle(paint, set.color, set.lineWidth)

        // The factory receives the content rectangle; a null factory or null result leaves the
        // paint without a shader.
        val shaderFactory = set.shaderFactory
        val shader = shaderFactory?.invoke(
            contentLeft,
            contentTop,
            contentRight,
            contentBottom
        )
        if (shader != null) {
            lineShader = shader
        }
        paint.setShader(lineShader)

        var i = 0
        // Walks segments three values at a time.
        while (i < segments.size / 3) {
            val index = i * 3

            // The run's style comes from the entity that opened it, whose index is stored as a
            // float.
            val point = segments[index].toInt()

            val from = segments[index + 1]
            val to = segments[index + 2]

            // Skips empty runs, such as one that opened and closed at the same length.
            if (to <= from) {
                i++
                continue
            }

            applyDashEffect(set.values[point].alignment, paint)

            // Without a running animation, every run is drawn whole. When isHighlighted is set,
            // the fill is drawn first so the line sits over it.
            if (progress == null || !progress.isRunning) {
                if (set.isHighlighted) {
                    drawFillArea(
                        canvas,
                        pathMeasure,
                        from,
                        to,
                        set,
                        contentLeft,
                        contentRight,
                        contentTop,
                        contentBottom
                    )
                }

                path.reset()
                pathMeasure.getSegment(from, to, path, true)

                canvas.drawPath(path, paint)

                i++
                continue
            }


            val length = pathMeasure.length
            // pos is how far along the whole path the animation has reached. Example: a length of
            // 300 at progress 0.5 gives 150.
            val pos = length * progress.progress()

            // With pos 150, a run 0..120 is drawn whole, a run 130..200 only up to 150, and a run
            // 200..300 not at all.
            if (to < pos) {
                if (set.isHighlighted) {
                    drawFillArea(
                        canvas,
                        pathMeasure,
                        from,
                        to,
                        set,
                        contentLeft,
                        contentRight,
                        contentTop,
                        contentBottom
                    )
                }

                path.reset()
                pathMeasure.getSegment(from, to, path, true)
                canvas.drawPath(path, paint)
            } else if (from < pos) {
                // The run that straddles pos is filled and stroked only up to pos.
                if (set.isHighlighted) {
                    drawFillArea(
                        canvas,
                        pathMeasure,
                        from,
                        pos,
                        set,
                        contentLeft,
                        contentRight,
                        contentTop,
                        contentBottom
                    )
                }

                path.reset()
                pathMeasure.getSegment(from, pos, path, true)
                canvas.drawPath(path, paint)
            }

            i++
        }

        canvas.restore()

        PathPool.recyclePath(path)
        PathPool.recyclePaint(paint)
    }

    /**
     * draws the point icons and labels above the contents
     *
     * @param canvas        the canvas
     * @param set           the set
     * @param contentTop    the top of the chart
     * @param contentBottom the bottom of the chart
     */
    protected open fun drawPointLabels(
        canvas: Canvas, set: LineData,
        contentTop: Float, contentBottom: Float,
        progress: AnimationRunner?,
        pathMeasure: PathMeasure
    ) {
        val pos = PathPool.obtainFloatArray()
        val paint = PathPool.obtainPaint(true) as TextPaint

        // During animation, pos receives the coordinates of the path tip at the current progress;
        // otherwise pos is not read.
        if (progress != null && progress.isRunning) {
            val length = pathMeasure.length
            val pathEnd = length * progress.progress()
            pathMeasure.getPosTan(pathEnd, pos, null)
        }


        for (i in 0..<set.values.size) {
            val entity = set.values[i]

            if (!entity.enabled) {
                continue
            }

            // The first enabled entity right of the animated tip ends the loop, so every later
            // entity is skipped too. This matches the tip only when x grows with the index.
            if (progress != null && progress.isRunning && pos[0] < entity.bounds.left) {
                break
            }

            // selectedOffset is the gap between the point and the label; a drawn icon adds half
            // its size so the label clears it.
            var selectedOffset = entity.offset
            if (entity.showLabel && entity.icon != null && entity.textSize > 0f) {
                // The icon is a square of side textSize centered on the point. Example: a point at
                // (100, 80) with textSize 20 gets bounds 90, 70, 110, 90.
                val size = entity.textSize / 2f

                entity.icon?.setBounds(
                    (entity.bounds.left - size).toInt(),
                    (entity.bounds.top - size).toInt(),
                    (entity.bounds.left + size).toInt(),
                    (entity.bounds.top + size).toInt()
                )
                entity.icon?.draw(canvas)

                selectedOffset += size
            }

            val label = entity.label
            // The label needs selected, a positive iconSize (used as its text size) and non-empty
            // text.
            if (!entity.selected || entity.iconSize <= 0f || label.isNullOrEmpty()) {
                continue
            }

            paint.textSize = entity.iconSize
            paint.color = entity.textColor

            val gravity = entity.gravity
            // gravity 1 centers the text on the point, 2 right-aligns it, and any other value
            // left-aligns it.
            paint.textAlign = if (gravity == 1) {
                Paint.Align.CENTER
            } else if (gravity == 2) {
                Paint.Align.RIGHT
            } else {
                Paint.Align.LEFT
            }

            var top = entity.bounds.top - selectedOffset

            val textHeight = TextLayoutUtils.textHeight(paint)
            // A label that would rise above contentTop flips below the point. Example: point top
            // 30, offset 10, text height 25, contentTop 0: 20 - 25 < 0, so the baseline moves to
            // 30 + 10 + 25 = 65.
            if ((top - textHeight) < contentTop) {
                top = entity.bounds.top + selectedOffset + textHeight
            }

            canvas.drawText(
                label,
                entity.bounds.left,
                top,
                paint
            )
        }

        PathPool.recycleFloatArray(pos)
        PathPool.recyclePaint(paint)
    }

    /**
     * Sets only color, width and stroke style; the shader, path effect and other paint settings
     * are left as they were.
     */
    protected open fun applyLineStyle(paint: Paint, color: Int, width: Float) {
        paint.color = color
        paint.strokeWidth = width
        paint.style = Paint.Style.STROKE
    }

    /**
     * A style of 0 gets the cached 10-on, 10-off dash; null or any other value clears the path
     * effect for a solid line.
     */
    protected open fun applyDashEffect(style: Int?, paint: Paint) {
        if (style == null || style != 0) {
            paint.pathEffect = null
            return
        }
        // The intervals are fixed at first use: raw pixels when FeatureFlags.isEnabled, otherwise
        // 10 converted through ScreenUtils2.dpToPx. Later flag changes do not affect the cached
        // effect.
        if (dashPathEffect == null) {
            dashPathEffect = DashPathEffect(
                floatArrayOf(
                    if (FeatureFlags.isEnabled) 10f else ScreenUtils2.dpToPx(10f),
                    if (FeatureFlags.isEnabled) 10f else ScreenUtils2.dpToPx(10f)
                ),
                0f
            )
        }
        paint.pathEffect = dashPathEffect
    }
}
