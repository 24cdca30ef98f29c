package chart.axis

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.RectF
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.Px
import arcpath.FeatureFlags
import screen.ScreenUtils2

open class AxisConfig {
    /**
     * Labels from the formatter are put back in the AxisLabel pool on the next generateEntries
     * call, so a returned label must not be shared.
     */
    open var formatter: (Int) -> AxisLabel = Companion.defaultFormatter
    /**
     * The number of labels to show on the axis
     */
    open var labelCount = 6
        set(@IntRange(from = 1) value) {
            // Setting the current value does nothing, and anything below 1 is stored as 1. For
            // example, setting 0 gives 1, so at least one label is always generated.
            if (field == value) return
            field = if (value < 1) 1 else value
        }
    /**
     * The width of the label and tick lines
     */
    @get:FloatRange(from = 1.0)
    @get:Px
    open var labelWidth: Float = if (FeatureFlags.isEnabled()) 1f else ScreenUtils2.dpToPx(1f)
        set(@FloatRange(from = 1.0) @Px value) {
            // Values under 1 are ignored and the old width stays. labelCount instead clamps to 1.
            if (value < 1f) return
            field = value
        }
    /**
     * Whether or not to draw ticks and labels
     */
    open var visible = true
    /**
     * Whether to only show labels
     */
    open var drawLabels = false
    /**
     * The size of the value text on the axis
     */
    open var textSize: Float = if (FeatureFlags.isEnabled()) 24f else ScreenUtils2.dpToPx(24f)
    /**
     * The color for the axis labels and ticks
     */
    @ColorInt open var lineColor = -0x777778
    /**
     * The color of the axis label text
     */
    @ColorInt open var textColor = Color.BLACK
    open val labelAlign = Paint.Align.CENTER
    open val textAlign = Paint.Align.LEFT
    /**
     * Maximum number of lines for a label
     */
    open val tickCount = 1
    /**
     * How much padding should go between the labels and the chart content
     */
    open var labelPadding: Float = if (FeatureFlags.isEnabled()) 10f else ScreenUtils2.dpToPx(10f)
    /**
     * The color to draw the grid lines
     */
    @ColorInt open var gridColor = -0x777778
    /**
     * Width of the grid lines
     */
    @Px open var gridWidth: Float = if (FeatureFlags.isEnabled()) 1f else ScreenUtils2.dpToPx(1f)
        set(@FloatRange(from = 1.0) @Px value) {
            // Same rule as labelWidth: a width under 1 leaves the field unchanged.
            if (value < 1f) return
            field = value
        }
    /**
     * Whether to draw grid lines or not
     */
    open var drawGrid = false
    /**
     * Whether to draw the axis line or not
     */
    open var drawLine = false
    open var paddingTop = 0f
    @Px open var paddingBottom: Float = if (FeatureFlags.isEnabled()) 20f else ScreenUtils2.dpToPx(20f)
    /**
     * The effect for the grid line
     */
    open var pathEffect: PathEffect? = null
    /**
     * The effect for the axis line
     */
    open var basePathEffect: PathEffect? = null
    val bounds = RectF()
    open var entries: List<AxisLabel>? = null

    companion object {
        /**
         * Each index is labelled with its own number at full position. For example, index 3 gives
         * "3" with position 1.
         */
        private val defaultFormatter: (Int) -> AxisLabel = { label ->
            AxisLabel.obtain(label.toString())
        }
    }
}
