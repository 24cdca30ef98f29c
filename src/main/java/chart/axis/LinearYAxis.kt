package chart.axis

import androidx.annotation.IntRange
import kotlin.math.roundToInt

open class LinearYAxis : YAxis() {
    /**
     * Whether a screen set min or max; until then the chart's values give the range (see span).
     */
    private var rangeSet = false
    open var min = 0f
        set(value) {
            field = value
            rangeSet = true
        }
    open var max = 100f
        set(value) {
            field = value
            rangeSet = true
        }

    /**
     * Where no range was set, the axis spans the values: from 0 (or the lowest value below it) to
     * the highest. Values that span nothing keep the range as it is.
     */
    fun span(values: List<Float>) {
        val low = kotlin.math.min(0f, values.minOrNull() ?: 0f)
        val high = values.maxOrNull() ?: return
        if (rangeSet || high <= low) return
        min = low
        max = high
        rangeSet = false
    }
    override var labelCount = super.labelCount
        set(@IntRange(from = 1) value) {
            if (field == value) return
            field = if (value < 1) 1 else value
        }
    /**
     * The first label shows min, the last shows max, and the others step evenly between. For
     * example, min 0, max 100 and 6 labels give steps of 20.
     */
    override var formatter: (Int) -> AxisLabel = { label ->
        when {
            labelCount <= 0 -> AxisLabel.obtain("")
            labelCount == 1 || label == 0 -> AxisLabel.obtain((min).roundToInt().toString())
            label == (labelCount - 1) -> AxisLabel.obtain((max).roundToInt().toString())
            else -> {
                val step = kotlin.math.max(0f,
                        (max - min) / (labelCount - 1))

                AxisLabel.obtain(((min + (label * step))).roundToInt().toString())
            }
        }
    }
}
