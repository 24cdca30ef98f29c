/*
 * A chart view whose chart is a CombinedChart bound to this view, with the three standard View
 * constructors generated by JvmOverloads.
 */
package com.belnoria.chart.impl.axis.impl.combined

import android.content.Context
import android.util.AttributeSet
import chart.ChartView
import chart.combined.CombinedChart

class CombinedChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ChartView<CombinedChart>(context, attrs, defStyleAttr) {
    override val chart: CombinedChart = CombinedChart(this)

}
