/*
 * Holds per-point settings for a line chart. The size is passed to TextBounds, and the bounds are
 * inherited. DashedLineAxisRender reads those bounds to place guide lines and labels.
 * LineEntityHitTester reads them to match touches.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.annotation.Px
import arcpath.FeatureFlags
import chart.axis.TextBounds
import com.belnoria.chart.impl.pie.LabelGravity
import screen.ScreenUtils2

/**
 * alignment stores a Paint.Align ordinal rather than the enum, and gravity takes a LabelGravity
 * constant. textSize and iconSize follow the FeatureFlags rule: raw pixels when enabled, otherwise
 * dp converted to pixels.
 */
open class LineEntity @JvmOverloads constructor(width: Float = 0f, height: Float = 0f) : TextBounds(width, height) {
    /**
     * 是否需要展示文本
     */
    var showLabel: Boolean = false
    /**
     * 是否选中
     */
    var selected = false
    /**
     * 展示的文字
     */
    var label: String? = null
    /**
     * 文字大小
     */
    @setparam:Px
    var textSize = if (FeatureFlags.isEnabled) 10f else ScreenUtils2.dp2px(10f)
    /**
     * 文本颜色
     */
    var textColor: Int = Color.BLACK
    /**
     * 重力 : [LabelGravity.TOP] [LabelGravity.BOTTOM]
     */
    var gravity: Int = LabelGravity.TOP
    /**
     * 文字偏移
     */
    var offset: Float = 0f

    /**
     * 文本对齐 : [Paint.Align.CENTER] [Paint.Align.RIGHT] [Paint.Align.LEFT]
     */
    internal var alignment: Int = Paint.Align.CENTER.ordinal

    /**
     * 图标
     */
    var icon: Drawable? = null
    /**
     * 图标大小
     */
    var iconSize: Float = if (FeatureFlags.isEnabled) 24f else ScreenUtils2.dp2px(24f)
}
