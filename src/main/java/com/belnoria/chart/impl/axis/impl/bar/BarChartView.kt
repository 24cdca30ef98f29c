/*
 * A chart view whose chart is a BarChart bound to this view, with the standard constructors
 * generated by JvmOverloads.
 */
package com.belnoria.chart.impl.axis.impl.bar

import android.content.Context
import android.util.AttributeSet
import chart.bar.BarChart
import chart.ChartView

class BarChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ChartView<BarChart>(context, attrs, defStyleAttr) {
    override val chart: BarChart = BarChart(this)

}
