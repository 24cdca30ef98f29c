/*
 * Abstract pie slice painter base passing null to ProgressValuePainter. getAngle gives the
 * mid-angle, e.g. start 30, sweep 60 gives 60.
 */
package com.belnoria.chart.impl.pie.impl.pseudo3d

import canvasdraw.ProgressValuePainter

abstract class PieChart3DDataRender protected constructor() : ProgressValuePainter<Any?>(null) {

    /**
     * 扇形中线所在的角度
     */
    internal fun getAngle(startAngle: Float, sweepAngle: Float): Float = startAngle + sweepAngle / 2f
}
