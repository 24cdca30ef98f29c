/*
 * Abstract base that holds the rendered chart and leaves HighlightRenderer's draw to subclasses.
 */
package app.chart.renderer

import chart.Chart

abstract class ChartRenderer<T : Chart<*>>(
    val chart: T
) : HighlightRenderer
