/*
 * Sorts slices by the sine of their mid-angle, ascending. The angle is in degrees and is converted
 * to radians, so a slice centered at 270 (sine −1) comes before one at 90 (sine 1).
 */
package com.belnoria.chart.impl.pie.impl.pseudo3d

import kotlin.math.sin
import chart.pie.PieSlice

private class PieSliceSinComparator(private val outerClz: PieChart3DDataRender) : Comparator<PieSlice> {
    override fun compare(e1: PieSlice, e2: PieSlice): Int {
        val sin1 = sin((outerClz.getAngle(e1.startAngle, e1.sweepAngle) / 180f * Math.PI).toFloat())
        val sin2 = sin((outerClz.getAngle(e2.startAngle, e2.sweepAngle) / 180f * Math.PI).toFloat())
        return when {
            sin1 > sin2 -> 1
            sin1 == sin2 -> 0
            else -> -1
        }
    }
}
