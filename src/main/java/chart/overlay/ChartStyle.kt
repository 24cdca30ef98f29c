/*
 * Line style whose color and width change through chainable withColor and withWidth. Both mutate
 * and return the same instance. Every other field is fixed. Sizes are converted from dp to px
 * unless FeatureFlags is enabled, in which case the raw numbers are used.
 */
package chart.overlay

import android.graphics.Color
import arcpath.FeatureFlags
import screen.ScreenUtils2

/**
 * Private constructor, so instances come only from default.
 */
open class ChartStyle private constructor() {
    val padding: Float = if (FeatureFlags.isEnabled()) 4f else ScreenUtils2.dpToPx(4f)
    var color: Int = Color.BLACK
        private set
    val isEnabled = false
    val dashOffset: Float? = null
    val minValue: Float = 0f
    val maxValue: Float = 0f
    val textColor: Int = Color.GRAY
    var width: Float = if (FeatureFlags.isEnabled()) 2f else ScreenUtils2.dpToPx(2f)
        private set

    fun withColor(color: Int): ChartStyle {
        this.color = color
        return this
    }

    fun withWidth(width: Float): ChartStyle {
        this.width = width
        return this
    }

    companion object {

        /**
         * Builds a new ChartStyle on each access, so changes made through withColor or withWidth
         * stay with that caller's instance.
         */
        @JvmStatic
        val default: ChartStyle
            get() = ChartStyle()
    }
}
