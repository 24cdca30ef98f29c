package chart.pie

import android.graphics.Color
import chart.overlay.MarkerStyle

/**
 * One slice of a pie: its value (the held width) and how its label is drawn. startAngle and
 * sweepAngle are set by the chart when it lays the slices out.
 */
open class PieSlice(value: Float) : MarkerStyle(value) {
    val value: Float
        get() = width
    var labelColor: Int = Color.BLACK
    var labelSize: Float = 24f
    var isLabelVisible: Boolean = false
    var valueText: String? = null
    var valueColor: Int = Color.BLACK
    var valueSize: Float = 24f
    var startAngle: Float = 0f
    var sweepAngle: Float = 0f
}
