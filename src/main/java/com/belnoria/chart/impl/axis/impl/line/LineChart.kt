package com.belnoria.chart.impl.axis.impl.line

import chart.axis.ChartRenderer
import chart.axis.ChartTouchHandler
import chart.axis.XAxis
import chart.axis.YAxis
import app.chart.renderer.ChartRenderer as ChartDataRenderer
import app.chart.renderer.XAxisRenderer
import app.chart.renderer.YAxisRenderer
import chart.ChartView

open class LineChart(view: ChartView<*>) : ChartRenderer<List<LineData>>(view) {
    override var xAxis: XAxis = XAxis()
    override val leftAxis: YAxis get() = yAxis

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
     * The valid points' values (a point holds its value in width, its x in width2).
     */
    override fun values(): List<Float> =
            data.orEmpty().flatMap { line -> line.values.filter { it.enabled }.map { it.width } }

    /**
     * Finds the points under a touch; null turns touch selection off. The chart reads it as its
     * touchHandler.
     */
    var valueFormatter: ChartTouchHandler<LineChart, List<LineEntity>?>? = LineEntityHitTester(this)
    override val touchHandler: ChartTouchHandler<LineChart, List<LineEntity>?>?
        get() = valueFormatter
    var renderer: LineRenderer? = null
}
