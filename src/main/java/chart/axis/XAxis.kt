/*
 * Horizontal axis settings plus limits ChartRenderer clamps label height against.
 */
package chart.axis

open class XAxis : AxisConfig() {
    open var minValue = 0f
    open var maxValue = 0f
    open var minOverride: Float? = null
    open var maxOverride: Float? = null
}
