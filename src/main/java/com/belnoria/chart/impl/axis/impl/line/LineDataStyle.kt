/*
 * Describes one line marker's look: x and y offsets, an optional label with an angle, a path
 * effect, line and text colours, stroke width, text size and a bounds rectangle. baseSize is fixed
 * when the marker is constructed. The default stroke width and text size depend on
 * FeatureFlags.isEnabled.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Color
import android.graphics.PathEffect
import android.graphics.RectF
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.Px
import arcpath.FeatureFlags
import screen.ScreenUtils2

open class LineDataStyle(val baseSize: Float) {
    var offsetX = 0f

    var offsetY = 0f

    var label: String? = null

    var labelAngle = 53

    var pathEffect: PathEffect? = null

    var color = Color.GREEN
        set(@ColorInt value) {
            field = value
        }

    /**
     * With FeatureFlags.isEnabled the width is a raw 1 pixel; otherwise 1 is converted through
     * ScreenUtils2.toPx.
     */
    var strokeWidth = if (FeatureFlags.isEnabled) {
        1f
    } else {
        ScreenUtils2.toPx(1).toFloat()
    }
        set(@FloatRange(from = 1.0) @Px value) {
            // Values of 1 or less are ignored, so 0.5f or 1f keeps the old width, while 1.5f is
            // stored.
            if (value <= 1) return
            field = value
        }

    /**
     * The same rule as strokeWidth applies: raw 24 when the flag is on, otherwise
     * ScreenUtils2.toPx(24).
     */
    var textSize = if (FeatureFlags.isEnabled) {
        24f
    } else {
        ScreenUtils2.toPx(24).toFloat()
    }
        set(@Px value) {
            field = value
        }

    var textColor = Color.BLACK
        set(@ColorInt value) {
            field = value
        }

    var isVisible = true
        private set

    var isEnabled = true
        private set

    var bounds = RectF()

}
