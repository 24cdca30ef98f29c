package com.belnoria.chart.impl.axis.impl.line

import chartcore.ChartRenderer
import chart.axis.ChartTouchHandler
import chart.axis.XAxis
import chart.axis.YAxis
import chartrender.ChartDataRenderer
import app.chart.renderer.XAxisRenderer
import app.chart.renderer.YAxisRenderer
import chart.ChartView

open class LineChart(view: ChartView<*>) : ChartRenderer<List<LineData>>(view) {
    override var xAxis: XAxis = XAxis()
    override var leftAxis: YAxis = YAxis()

    override var yAxisRenderer: YAxisRenderer<LineChart> = YAxisRenderer(this)
    override var labelRenderer: XAxisRenderer<LineChart> = XAxisRenderer(this)

    /**
     * True when data is null or empty, or every series has empty values. The first non-empty
     * series makes it false.
     */
    override val isEnabled: Boolean
        get() {
            // Read into a local because data is a var property, which lets the null check
            // smart-cast.
            val data = data
            if (data.isNullOrEmpty()) {
                return true
            }
            for (i in data) {
                if (i.values.isNotEmpty()) {
                    return false
                }
            }
            return true
        }

    override var gridRenderer: ChartDataRenderer<LineChart> = LineRenderer2(this)

    /**
     * 格式化各个点的值
     */
    override var valueFormatter: ChartTouchHandler<LineChart, MutableList<LineEntity>>? = LineEntityHitTester(this)
    var renderer: LineRenderer? = null
}
