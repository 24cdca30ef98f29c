/*
 * Fills one pie or ring segment on a Canvas, with both ends trimmed so that neighbouring segments
 * are parted by a straight gap of gapWidth. drawArc forwards to drawArcSegment with zero tilt.
 * drawArcSegment computes the trimmed angles and builds one pooled Path: an oval pair, a wedge
 * from an apex point, or an outer arc joined to a reversed inner arc.
 */
package arcpath

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a filled arc segment without tilt.
 */
fun Canvas.drawArc(
    paint: Paint,
    centerX: Float,
    centerY: Float,
    radius: Float,
    innerRadius: Float,
    startAngle: Float,
    sweepAngle: Float,
    color: Int,
    offsetX: Float = 0f,
    offsetY: Float = 0f,
    gapWidth: Float = 0f,
) {
    // Tilt is fixed at 0, so the vertical scale cos(0) is 1 and the shape stays circular.
    drawArcSegment(
        this, paint, centerX, centerY,
        radius, 0f, innerRadius, startAngle,
        sweepAngle, color, offsetX, offsetY, gapWidth
    )
}

/**
 * Draws a segment of an arc
 */
private fun drawArcSegment(
    canvas: Canvas,
    paint: Paint,
    centerX: Float,
    centerY: Float,
    radius: Float,
    tilt: Float,
    innerRadius: Float,
    startAngle: Float,
    sweepAngle: Float,
    color: Int,
    offsetX: Float,
    offsetY: Float,
    gapWidth: Float,
): Boolean {
    // A zero or negative sweep draws nothing and reports false.
    if (sweepAngle <= 0f) return false

    var gapAngle = 0f
    var capAngle = 0f

    // Calculate gap angles (not for full circles)
    val isFullCircle = sweepAngle >= 360f
    if (!isFullCircle) {
        // 90° minus acos(x) equals asin(x), so this is the angle half the gap spans at the outer
        // radius; e.g. gapWidth 10 and radius 100 give asin(0.05) ≈ 2.87° trimmed from each end.
        gapAngle = 90f - (acos(gapWidth / 2f / radius) / PI * 180).toFloat()
        // Skip if gap is too large
        if (gapAngle * 2 >= sweepAngle) return false
        // capAngle holds a distance, not an angle: how far along the bisector the two gap-offset
        // edges meet, (gapWidth/2)/sin(sweep/2); e.g. gap 10 and sweep 90° give ≈ 7.07.
        capAngle = (gapWidth) / 2f / sin(sweepAngle / 180f * PI / 2f).toFloat()
        // A narrow segment of 30° or less whose apex would lie at or beyond the outer radius is
        // skipped entirely.
        if (capAngle >= radius && sweepAngle <= 30)
            return false
    }

    var shiftedStartAngle = startAngle + gapAngle
    // Brings the trimmed start into [0, 360); e.g. a start of -30 with a 2.87° gap becomes 332.87.
    while (shiftedStartAngle < 0f) {
        shiftedStartAngle += 360f
    }
    val modifiedStartAngle = shiftedStartAngle.mod(360f)
    val modifiedSweepAngle = sweepAngle - gapAngle * 2f // Account for gaps

    // A tilt t scales the vertical radius and the vertical offset by cos(t).
    val aspectRatioY = cos(tilt / 180 * PI).toFloat()
    val radiusY = radius * aspectRatioY
    val modifiedCenterX = centerX + offsetX
    val modifiedCenterY = centerY + offsetY * cos(tilt / 180 * PI).toFloat()
    val path = PathPool.obtainPath()

    path.reset()
    // Full circles ignore gaps. The outer oval runs clockwise and the inner oval
    // counter-clockwise, so under Path's default winding fill the inner disc stays unfilled.
    if (sweepAngle >= 360f) {
        // Draw full circle/ellipse
        path.addOval(
            modifiedCenterX - radius,
            modifiedCenterY - radiusY,
            modifiedCenterX + radius,
            modifiedCenterY + radiusY,
            Path.Direction.CW
        )
        if (innerRadius > 0f) {
            val radiusYInner = innerRadius * aspectRatioY
            path.addOval(
                modifiedCenterX - innerRadius,
                modifiedCenterY - radiusYInner,
                modifiedCenterX + innerRadius,
                modifiedCenterY + radiusYInner,
                Path.Direction.CCW
            )
        }
    } else if (innerRadius == 0f) {
        // Wedge case: the path starts at the apex on the untrimmed segment's bisector. arcTo with
        // forceMoveTo false joins it to the arc with a straight edge, and filling closes the shape
        // back to the apex.
        val tempAngle = (startAngle + sweepAngle / 2) // center angle
        val radian = tempAngle / 180f * PI
        path.moveTo((modifiedCenterX + capAngle * cos(radian)).toFloat(),
            (modifiedCenterY + capAngle * sin(radian) * aspectRatioY).toFloat()
        ) // Start point
        path.arcTo(
            modifiedCenterX - radius,
            modifiedCenterY - radiusY,
            modifiedCenterX + radius,
            modifiedCenterY + radiusY,
            modifiedStartAngle,
            modifiedSweepAngle,
            false
        )
    } else {
        val pathMeasure = PathPool.obtainPathMeasure()
        val tempPath = PathPool.obtainPath()
        val tempPosition = PathPool.obtainFloatArray()
        tempPath.arcTo(
            modifiedCenterX - radius,
            modifiedCenterY - radiusY,
            modifiedCenterX + radius,
            modifiedCenterY + radiusY,
            modifiedStartAngle,
            modifiedSweepAngle,
            false
        )
        pathMeasure.setPath(tempPath, false)

        // An arc of zero length leaves the path empty, so nothing is filled, although the function
        // still returns true.
        if (pathMeasure.length > 0f) {
            pathMeasure.getPosTan(0f, tempPosition, null)
            path.moveTo(tempPosition[0], tempPosition[1]) // Start point

            path.arcTo(
                modifiedCenterX - radius,
                modifiedCenterY - radiusY,
                modifiedCenterX + radius,
                modifiedCenterY + radiusY,
                modifiedStartAngle,
                modifiedSweepAngle,
                false
            ) // Draw arc

            // Recomputed for the inner radius, where the same gap spans a larger angle; e.g. gap
            // 10 and inner radius 50 give ≈ 5.74°.
            val gapAngle = 90f - (acos(gapWidth / 2f / innerRadius) / PI * 180f).toFloat()
            // When inner trimming would consume the whole sweep, the outline runs straight from
            // the outer arc's end to the apex, giving a triangle-like shape.
            if (gapAngle * 2 >= sweepAngle) {
                // Draw a triangle if inner gaps overlap
                val tempAngle = (startAngle + sweepAngle / 2) // Center angle
                val radian = tempAngle / 180f * PI
                val radianY = radian

                path.lineTo(
                    (modifiedCenterX + capAngle * cos(radian)).toFloat(),
                    (modifiedCenterY + capAngle * sin(radianY) * aspectRatioY).toFloat()
                )
            } else {
                var innerStartAngle = startAngle + gapAngle
                while (innerStartAngle < 0f) {
                    innerStartAngle += 360f
                }
                val innerModifiedStartAngle = innerStartAngle.mod(360f)
                val innerModifiedSweepAngle = sweepAngle - gapAngle * 2f // Account for gaps
                val innerRadiusY = innerRadius * aspectRatioY

                tempPath.reset()
                tempPath.arcTo(
                    modifiedCenterX - innerRadius,
                    modifiedCenterY - innerRadiusY,
                    modifiedCenterX + innerRadius,
                    modifiedCenterY + innerRadiusY,
                    innerModifiedStartAngle,
                    innerModifiedSweepAngle,
                    false
                )
                pathMeasure.setPath(tempPath, false)

                if (pathMeasure.length == 0f) {
                    val tempAngle = (startAngle + sweepAngle / 2) // Center angle
                    val radian = tempAngle / 180f * PI
                    val radianY = radian

                    path.lineTo(
                        (modifiedCenterX + capAngle * cos(radian)).toFloat(),
                        (modifiedCenterY + capAngle * sin(radianY) * aspectRatioY).toFloat()
                    )
                } else {
                    // The inner arc's far end, at innerStart + innerSweep, is joined by a straight
                    // edge from the outer arc's end.
                    pathMeasure.getPosTan(pathMeasure.length, tempPosition, null)
                    path.lineTo(tempPosition[0], tempPosition[1]) // Draw line to last point

                    // Traced backwards with a negative sweep, so the outline goes forward along
                    // the outer arc and back along the inner one, forming one closed ring contour.
                    path.arcTo(
                        modifiedCenterX - innerRadius,
                        modifiedCenterY - innerRadiusY,
                        modifiedCenterX + innerRadius,
                        modifiedCenterY + innerRadiusY,
                        innerModifiedStartAngle + innerModifiedSweepAngle,
                        -innerModifiedSweepAngle, false
                    ) // Draw arc
                }
            }
        }

        PathPool.recyclePathMeasure(pathMeasure)
        PathPool.recyclePath(tempPath)
        PathPool.recycleFloatArray(tempPosition)
    }

    paint.color = color
    paint.style = Paint.Style.FILL
    canvas.drawPath(path, paint)

    PathPool.recyclePath(path)
    return true
}
