package chart.bar

import android.graphics.Color
import android.graphics.RectF

/**
 * One bar: its value, colour and width (a fraction of its group's slot). bounds is set by the
 * chart when it lays the bar out, and is what a touch is tested against.
 */
open class BarHighlight(var value: Float) {
    var color: Int = Color.BLUE
    var barWidth: Float = 0.5f
    var strokeWidth: Float = 0f
    val bounds = RectF()
}
