/*
 * Draws the y axes of a CombinedChart. The primary axis is delegated to the bar or line chart's
 * own y-axis renderer by the chart's mode. drawHighlights draws the secondary axis itself: an axis
 * line centred in its column, labels stepped upward from the bottom, and grid lines running left
 * across the plot. Paint, text paint, rect and path are borrowed from PathPool and returned at the
 * end of the call.
 */
package chart.combined

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import app.chart.renderer.YAxisRenderer
import arcpath.PathPool

/**
 * 组合图表的Y轴渲染类，负责绘制主Y轴和副Y轴
 */
class CombinedRenderer<T : CombinedChart>(
    chart: T,
    centerLabels: Boolean = true,
) : YAxisRenderer<T>(
    chart,
    centerLabels,
) {
    
    // 按当前模式委托给柱状图或折线图的Y轴渲染
    override fun draw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        width: Float,
        step: Float,
        offset: Float,
    ) {
        // Mode 0 uses the bar chart's renderer; every other mode value uses the line chart's.
        if (chart.mode == 0) {
            chart.barChart.yAxisRenderer.draw(canvas, left, top, right, bottom, width, step, offset)
        } else {
            chart.lineChart.yAxisRenderer.draw(canvas, left, top, right, bottom, width, step, offset)
        }
    }
    
    /**
     * 画副Y轴
     * @param canvas 画布
     * @param left 画图区域左边
     * @param top 画图区域上边
     * @param right 画图区域右边
     * @param bottom 画图区域下边
     * @param width 宽度
     * @param step 每个刻度之间的高度
     * @param offset 偏移量
     */
    fun drawHighlights(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        width: Float,
        step: Float,
        offset: Float,
    ) {
        // Returns before borrowing anything from the pool, so the no-secondary-axis case needs no
        // recycling.
        val axis = chart.secondaryYAxis ?: return
        val mLinePaint = PathPool.obtainPaint()
        val mTextPaint: TextPaint = PathPool.obtainPaint(true) as TextPaint
        val mRectF: RectF = PathPool.obtainRectF()
        val mPath: Path = PathPool.obtainPath()
        val xAxis = chart.xAxis
        
        // 画Y轴
        setupPaint(
            mLinePaint,
            axis.lineColor,
            axis.labelWidth,
            axis.basePathEffect,
        )
        // Example: column from 360 to 400 puts the axis line at x 380.
        val x: Float = (right - left) / 2 + left
        // 绘制Y轴的线
        mPath.moveTo(x, top)
        mPath.lineTo(x, bottom)
        canvas.drawPath(mPath, mLinePaint)
        // Stores the axis column so other code can read where the secondary axis was drawn.
        axis.bounds.set(left, top, right, bottom)
        
        // 画标签
        var yPoint: Float = bottom - axis.paddingTop
        // 设置画笔
        mTextPaint.textSize = axis.textSize
        mTextPaint.color = axis.textColor
        // 切换为网格线的画笔样式
        setupPaint(
            mLinePaint,
            axis.gridColor,
            axis.gridWidth,
            axis.pathEffect,
        )
        // Entries are drawn bottom-up: with bottom 300, paddingTop 10 and step 50 the labels sit
        // at 290, 240, 190.
        val dataList = axis.entries
        if (dataList != null) {
            val size = dataList.size
            for (i in 0 until size) {
                // A zero or negative width or step skips the labels but still advances yPoint and
                // draws the grid lines.
                if (width > 0 && step > 0) {
                    // 画y轴标签
                    if (isCenterLabels) {
                        drawLabelByGridLine(
                            canvas,
                            mTextPaint,
                            i,
                            dataList,
                            axis,
                            step,
                            right,
                            width,
                            yPoint,
                            mRectF,
                            true,
                        )
                    } else {
                        // Y轴标签和文字刻度中心对齐
                        drawLabelByGridCenter(
                            canvas,
                            mTextPaint,
                            i,
                            dataList,
                            axis,
                            step,
                            right,
                            width,
                            yPoint,
                            mRectF,
                            true,
                        )
                    }
                }
                //画每一段的分割线，最底部的不画,画线的长度和底部X轴线长度有关
                if (i > 0 && axis.drawLabels) {
                    // Grid lines run leftward from the axis column to right minus offset;
                    // CombinedChart passes drawWidth as offset, so they span the plot width.
                    var drawLeft = if (axis.drawLine) {
                        right - offset + xAxis.paddingTop
                    } else {
                        right - offset
                    }
                    // The topmost line is lengthened leftward by half the x-axis grid width.
                    if (xAxis.drawLabels && i == dataList.size - 1) {
                        // x轴刻度线粗细
                        drawLeft -= (xAxis.gridWidth / 2)
                    }
                    // Reset is required because the path still holds the axis line, which would
                    // otherwise be redrawn in grid style on each pass.
                    mPath.reset()
                    mPath.moveTo(if (axis.drawGrid) right - xAxis.paddingBottom else right, yPoint)
                    mPath.lineTo(drawLeft, yPoint)
                    canvas.drawPath(mPath, mLinePaint)
                }
                // 移到上一个刻度
                yPoint -= step
            }
            
            // 用来画Y轴最上方的刻度线
            if (!isCenterLabels && axis.drawLabels) {
                // After the loop yPoint sits one step above the last entry, so this adds the
                // closing top line that non-centred labels need.
                var drawRight = if (axis.drawLine) {
                    right - offset + xAxis.paddingTop
                } else {
                    right - offset
                }
                if (xAxis.drawLabels) {
                    // 延长x轴刻度线粗细的一半
                    drawRight -= (xAxis.gridWidth / 2)
                }
                mPath.reset()
                mPath.moveTo(if (axis.drawGrid) right - xAxis.paddingBottom else right, yPoint)
                mPath.lineTo(drawRight, yPoint)
                canvas.drawPath(mPath, mLinePaint)
            }
        }
        // Each pooled object obtained above is handed back here.
        PathPool.recycleRectF(mRectF)
        PathPool.recyclePaint(mLinePaint)
        PathPool.recyclePaint(mTextPaint)
        PathPool.recyclePath(mPath)
    }
}
