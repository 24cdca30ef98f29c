/*
 * Holds one line's points and its drawing settings: style, fill, markers, width, an optional
 * shader factory, highlight, colour, point size and a custom point drawable. cubicIntensity goes
 * through a ValueDelegate whose lambda reads lineStyle.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.Px
import arcpath.ValueDelegate
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

open class LineData(var values: List<LineEntity>) {

    // Intensity is only non-zero when the line style is 2
    var cubicIntensity: Float by ValueDelegate<Float> {
        when (lineStyle) {
            2 -> 0.1f
            else -> 0f
        }
    }

    /**
     * With the default of 1, the cubicIntensity lambda yields 0f.
     */
    var lineStyle = 1

    /**
     * How the points are joined: 2 curve, 3 bezier, anything else straight lines
     */
    var yAxisType = 1
    var isFilled = false
    var markers: List<LineDataStyle>? = null

    /**
     * Every value is stored as given; FloatRange and Px only guide lint.
     */
    var lineWidth: Float = 1f
        set(@FloatRange(from = 1.0) @Px value) {
            field = value
        }

    /**
     * The factory is handed a start and an end coordinate pair and returns the Shader to use.
     */
    var shaderFactory: ((
        startX: Float, startY: Float, endX: Float, endY: Float
    ) -> Shader)? = null

    var isHighlighted = false

    /**
     * 线的颜色
     */
    var color = Color.GRAY
        set(@ColorInt value) {
            field = value
        }

    /**
     * 点的大小
     */
    var pointSize = 0

    /**
     * 自定义点
     */
    var pointDrawable: Drawable? = null

    /**
     * An empty companion lets extension functions be declared on LineData.Companion.
     */
    companion object

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    private annotation class LineStyle
}
