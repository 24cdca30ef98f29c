/*
 * Android view that hosts a PieChart built with the view itself; all drawing behavior comes from
 * ChartView and PieChart.
 */
package com.belnoria.chart.impl.pie.impl.normal

import android.content.Context
import android.util.AttributeSet
import chart.ChartView
import chart.pie.PieChart

class PieChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : ChartView<PieChart>(context, attrs, defStyleAttr) {

    override val chart: PieChart = PieChart(this)
}
