package chart.bar

import com.belnoria.chart.impl.axis.impl.line.LineDataStyle

/**
 * The groups of a bar chart, one a x label, and the horizontal limit lines drawn over them.
 */
open class BarData {
    var groups: List<BarGroup>? = null
    var limitLines: List<LineDataStyle>? = null
}
