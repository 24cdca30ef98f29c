/*
 * A chart view whose chart is a LineChart bound to this view, with constructors generated by
 * JvmOverloads.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.content.Context
import android.util.AttributeSet
import chart.ChartView

class LineChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ChartView<LineChart>(context, attrs, defStyleAttr) {
    override val chart: LineChart = LineChart(this)

}
