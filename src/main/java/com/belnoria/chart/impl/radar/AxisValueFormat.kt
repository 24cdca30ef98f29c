/*
 * Turns an integer axis value into its plain decimal string.
 */
package com.belnoria.chart.impl.radar

private object AxisValueFormat : (Int) -> String {
    override fun invoke(value: Int) = value.toString()
}
