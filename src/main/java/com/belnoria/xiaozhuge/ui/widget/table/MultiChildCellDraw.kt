/*
 * Draws MultiChildCell contents onto a Canvas. A cell without children draws only its own text. A
 * cell with children splits its inner area evenly among them: side by side when layoutGravity is
 * 0, stacked otherwise. The inner area is the cell minus padding and half the border width on each
 * side that has a border. Each child gets a config from the parent config's childConfigFactory,
 * then has its background, text and border drawn in that order. The drawer writes bounds back onto
 * the cells. It reuses mDrawConfig, tempRect, PAINT and TEMP_RECT on every call, so each draw
 * overwrites them.
 */
package com.belnoria.xiaozhuge.ui.widget.table

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.view.Gravity

/**
 * helper supplies the drawConfigFactory that getConfig delegates to.
 */
class MultiChildCellDraw(val helper: TableDataHelper<*>) :
    TextCellDraw<MultiChildCell>() {

    /**
     * Scratch config reused for every child, which receives each child's config through apply, so
     * its values are valid only until the next child.
     */
    private val mDrawConfig = DrawConfig()

    private val tempRect = Rect()

    /**
     * Full line height from the current PAINT metrics, so it reflects whatever text size
     * fillTextPaint last set.
     */
    private val textHeight: Float
        get() {
            val metrics = PAINT.fontMetrics
            return metrics.descent - metrics.ascent
        }

    /**
     * Draws nothing when borderSize is zero or negative.
     */
    fun drawChildBorder(canvas: Canvas, drawRect: Rect, drawConfig: DrawConfig) {
        if (drawConfig.borderSize > 0) {
            fillBorderPaint(drawConfig)
            drawBorder(
                canvas,
                PAINT,
                drawConfig,
                drawRect.left,
                drawRect.right,
                drawRect.top,
                drawRect.bottom
            )
        }
    }

    override fun drawText(
        canvas: Canvas, cell: MultiChildCell, drawRect: Rect,
        row: Int,
        column: Int, config: DrawConfig?
    ) {
        // A null config skips everything, including recording the cell's bounds.
        if (config == null) {
            return
        }

        // Bounds are recorded before any early return, so even a leaf with empty text gets its
        // position and size.
        cell.x = drawRect.left
        cell.y = drawRect.top
        cell.width = drawRect.width()
        cell.height = drawRect.height()

        val children = cell.children
        if (children.isNullOrEmpty()) {
            val text = cell.text
            if (!text.isNullOrEmpty()) {
                drawText(canvas, config, text, drawRect)
            }
            return
        }

        // Without a child factory, a parent cell draws nothing, not even its own text.
        val childConfigFactory = config.childConfigFactory ?: return

        var startLeft = drawRect.left + config.paddingLeft + (if (config.isDrawBorderLeft) {
            config.borderSize / 2
        } else 0)
        var startTop = drawRect.top + config.paddingTop + (if (config.isDrawBorderTop) {
            config.borderSize / 2
        } else 0)

        // Example: width 200, padding 10 on each side and border 4 on both sides gives 200 - 20 -
        // 2 - 2 = 176.
        val drawWidth = drawRect.width() - config.paddingLeft - config.paddingRight -
                (if (config.isDrawBorderLeft) {
                    config.borderSize / 2
                } else 0) -
                if (config.isDrawBorderRight) {
                    config.borderSize / 2
                } else 0
        val drawHeight = drawRect.height() - config.paddingTop - config.paddingBottom -
                (if (config.isDrawBorderTop) {
                    config.borderSize / 2
                } else 0) -
                if (config.isDrawBorderBottom) {
                    config.borderSize / 2
                } else 0

        // Integer division on a non-empty list: 176 across 3 children gives 58 each and leaves 2
        // px unused at the far edge.
        val childDrawWidth = drawWidth / children.size
        val childDrawHeight = drawHeight / children.size
        for (i in children.indices) {
            val multiChildCell = children[i]
            val childText = multiChildCell.text

            multiChildCell.x = startLeft
            multiChildCell.y = startTop

            // The factory is keyed by row, column, parent cell and child index.
            val childConfig = childConfigFactory[row, column, cell, i]

            mDrawConfig.apply(childConfig)

            if (config.layoutGravity == 0) {
                //横向布局
                multiChildCell.drawWidth = childDrawWidth
                multiChildCell.drawHeight = drawHeight
                tempRect.set(
                    startLeft, startTop,
                    startLeft + multiChildCell.drawWidth,
                    startTop + multiChildCell.drawHeight
                )

                // Advancing the start point makes each child begin where the previous one ended.
                startLeft += multiChildCell.drawWidth
            } else {
                //纵向布局
                multiChildCell.drawWidth = drawWidth
                multiChildCell.drawHeight = childDrawHeight
                tempRect.set(
                    startLeft, startTop,
                    startLeft + multiChildCell.drawWidth,
                    startTop + multiChildCell.drawHeight
                )

                startTop += multiChildCell.drawHeight
            }

            // The border is drawn last, so it sits on top of the background and text.
            drawBackground(canvas, tempRect, mDrawConfig)
            drawText(canvas, mDrawConfig, childText, tempRect)
            drawChildBorder(canvas, tempRect, mDrawConfig)
        }
    }

    override fun fillTextPaint(config: DrawConfig?) {
        // PAINT is fully reset first, so alignment and style from earlier draws do not carry over;
        // a null config falls back to 16 and black.
        PAINT.reset()
        PAINT.isAntiAlias = true
        PAINT.style = Paint.Style.FILL
        if (config == null) {
            PAINT.textSize = 16f
            PAINT.color = Color.BLACK
        } else {
            PAINT.textSize = config.textSize
            PAINT.color = config.textColor
        }
    }

    override fun getConfig(row: Int, column: Int, cell: MultiChildCell): DrawConfig? {
        // Returns null when the helper has no factory, and the base drawer then receives a null
        // config.
        return helper.drawConfigFactory?.invoke(row, column, cell)
    }

    private fun drawText(canvas: Canvas, config: DrawConfig, text: String?, rect: Rect) {
        if (text.isNullOrEmpty()) {
            return
        }

        fillTextPaint(config)

        // Half the border width is reserved on each side that draws a border.
        val defaultLeftOffset =
            (if (config.isDrawBorderLeft) config.borderSize / 2 else 0)
        val defaultRightOffset =
            (if (config.isDrawBorderRight) config.borderSize / 2 else 0)
        val defaultTopOffset =
            (if (config.isDrawBorderTop) config.borderSize / 2 else 0)
        val defaultBottomOffset =
            (if (config.isDrawBorderBottom) config.borderSize / 2 else 0)

        // Padding narrows the layout width only for multi-line text. Example: width 100, padding 8
        // each side, border 4 on both sides gives 80 for multi-line and 96 for single-line.
        val textDrawWidth = if (config.isMultiLine) {
            rect.width() - config.paddingLeft - config.paddingRight
        } else rect.width()

        // A zero or negative layout width returns before any layout is built.
        val drawWidth = if (textDrawWidth - defaultLeftOffset - defaultRightOffset <= 0) {
            //宽度太小了，不绘制
            return
        } else {
            textDrawWidth - defaultLeftOffset - defaultRightOffset
        }

        // The builder path caps single-line text at one line. The older constructor sets no line
        // limit, which is why its height is corrected further down.
        val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(
                text, 0, text.length, PAINT, drawWidth
            ).setMaxLines(if (config.isMultiLine) Int.MAX_VALUE else 1).build()

        } else {
            @Suppress("DEPRECATION")
            StaticLayout(
                text, 0, text.length, PAINT,
                drawWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
            )

        }

        // Total laid-out text height, used only to place the text vertically.
        val startSy = layout.height.toFloat()

        val startSx: Float
        when (config.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> {
                // Centering anchors on the rect's midpoint and ignores padding, unlike the right
                // and left cases.
                startSx = rect.left + rect.width() / 2f
                PAINT.textAlign = Paint.Align.CENTER
            }

            Gravity.RIGHT -> {
                startSx = (rect.right - config.paddingRight - defaultRightOffset).toFloat()
                PAINT.textAlign = Paint.Align.RIGHT
            }

            else -> {
                startSx = (rect.left + config.paddingLeft + defaultLeftOffset).toFloat()
                PAINT.textAlign = Paint.Align.LEFT
            }
        }

        val startY: Float
        when (config.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> {
                // Example: rect height 60 and layout height 20 put the text 20 px below the top.
                startY = rect.top + (rect.height() - startSy) / 2
            }

            Gravity.BOTTOM -> {
                startY = rect.bottom - startSy - config.paddingBottom -
                        defaultBottomOffset
            }

            else -> {
                startY = (rect.top + config.paddingTop + defaultTopOffset).toFloat()
            }
        }

        // When lines are already capped or multi-line is wanted, the clip is simply the padded,
        // border-inset rect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || config.isMultiLine) {
            //设置了多行或已限制行数，则不需要修正高度
            TEMP_RECT.set(
                rect.left + config.paddingLeft + defaultLeftOffset,
                rect.top + config.paddingTop + defaultTopOffset,
                rect.right - config.paddingRight - defaultRightOffset,
                rect.bottom - config.paddingBottom - defaultBottomOffset
            )
        } else {
            //单行绘制时需要矫正高度，只显示一行文字
            var top = rect.top + config.paddingTop + defaultTopOffset
            // The clip is narrowed to start at the text's top, so old-path single-line text shows
            // one line only.
            if (top < startY) {
                top = startY.toInt()
            }
            var bottom = rect.bottom - config.paddingBottom - defaultBottomOffset
            // Example: startY 30 and textHeight 18 limit the bottom to 48 when the inset bottom
            // lies lower.
            if (bottom > startY + textHeight) {
                bottom = (startY + textHeight).toInt()
            }
            TEMP_RECT.set(
                rect.left + config.paddingLeft + defaultLeftOffset,
                top,
                rect.right - config.paddingRight - defaultRightOffset,
                bottom
            )
        }

        // An empty clip area would show nothing, so drawing is skipped.
        if (TEMP_RECT.width() <= 0 || TEMP_RECT.height() <= 0) {
            //宽度或高度为0时，不绘制
            return
        }

        // save and restore keep the clip and translation from affecting later drawing on the same
        // canvas.
        canvas.save()

        canvas.clipRect(TEMP_RECT)

        canvas.translate(startSx, startY)

        layout.draw(canvas)
        canvas.restore()
    }
}
