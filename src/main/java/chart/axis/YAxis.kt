/*
 * Vertical axis settings: adds limits for clamping measured label width, and right-aligns labels.
 */
package chart.axis

import android.graphics.Paint

@Suppress("unused")
open class YAxis : AxisConfig() {
    open var minValue = 0f
    open var maxValue = 0f
    open var minOverride: Float? = null
    open var maxOverride: Float? = null
    override val labelAlign = Paint.Align.RIGHT
    override val tickCount = super.tickCount
}
