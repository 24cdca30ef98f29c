/*
 * Mutable marker settings layered on StateHolder, which receives the progress value. size defaults
 * to 24 dp converted to px unless FeatureFlags is enabled. Markers start hidden.
 */
package chart.overlay

import android.graphics.Color
import androidx.annotation.Px
import arcpath.FeatureFlags
import screen.ScreenUtils2
import valuestate.StateHolder

open class MarkerStyle(progress: Float = 0f) : StateHolder(progress) {
    val paddingStart: Float = 0f
    var borderColor: Int = Color.BLACK
    var color: Int = Color.GREEN
    /**
     * Setter values are pixels.
     */
    @setparam:Px
    var size: Float = if (FeatureFlags.isEnabled()) 24f else ScreenUtils2.dpToPx(24f)
    var strokeWidth: Float = 0f
    var strokeHeight: Float = 0f
    var textWidth: Float = 0f
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    var label: String? = null
    var isVisible: Boolean = false
}
