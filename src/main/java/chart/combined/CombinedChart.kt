/*
 * Draws a line chart and a bar chart over one shared x axis and a left or optional secondary y
 * axis. A data-change observer copies each ValueHolder's value into its sub-chart and picks that
 * sub-chart's y axis from the holder's mode. drawContent spans and ticks the axes, lays out the
 * label and plot areas, and passes drawing to renderers that delegate to the bar or line chart
 * chosen by this chart's own mode. The grid renderer draws the sub-charts in the holder's
 * drawOrder, and touches go to both sub-charts' touch handlers.
 */
package chart.combined

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.MotionEvent
import app.chart.renderer.HighlightRenderer
import app.chart.renderer.XAxisRenderer
import animation.AnimationRunner
import chart.axis.AxisConfig
import chart.axis.ChartRenderer
import chart.axis.DefaultXAxis
import chart.axis.LinearYAxis
import chart.axis.XAxis
import chart.axis.YAxis
import chart.bar.BarChart
import chart.ChartObserver
import chart.ChartView
import chart.TouchHandler
import com.belnoria.chart.impl.axis.impl.line.LineChart

//组合图表，主要用于折线图和柱状图的组合
open class CombinedChart(view: ChartView<*>) : ChartRenderer<DataHolder>(view) {
    
    /**
     * Registered through super.addObserver because the override below sends observers to the
     * sub-charts, not to this chart.
     */
    init {
        // 数据变化时，同步子图表的数据和所用的Y轴，mode为1的数据使用副Y轴
        super.addObserver(object : ChartObserver {
            override fun onChange() {
                val holder = data
                lineChart.data = holder?.lineDataHolder?.value
                val rightAxis = secondaryYAxis
                if (rightAxis != null) {
                    val lineDataHolder = holder?.lineDataHolder
                    // A holder mode of 1 moves the line chart onto the secondary axis only while
                    // one exists; any other mode, a null holder or no secondary axis leaves it on
                    // the left axis.
                    if (holder != null && lineDataHolder != null && lineDataHolder.mode == 1) {
                        lineChart.yAxis = rightAxis
                    } else {
                        lineChart.yAxis = leftAxis
                    }
                } else {
                    lineChart.yAxis = leftAxis
                }
                
                barChart.data = holder?.barDataHolder?.value
                if (rightAxis != null) {
                    val barDataHolder = holder?.barDataHolder
                    if (holder != null && barDataHolder != null && barDataHolder.mode == 1) {
                        barChart.yAxis = rightAxis
                    } else {
                        barChart.yAxis = leftAxis
                    }
                } else {
                    barChart.yAxis = leftAxis
                }
            }
        })
    }
    
    /**
     * The same x axis and left axis objects are handed to both sub-charts below, so label counts
     * and ranges set here are seen by both.
     */
    override val xAxis: DefaultXAxis = DefaultXAxis()
    override val leftAxis: LinearYAxis = LinearYAxis()
    /**
     * Starts null and is only readable from outside, so while it stays null every axis choice and
     * right-side layout step falls back to the left axis or zero width.
     */
    var secondaryYAxis: LinearYAxis? = null
        private set
    
    open val lineChart: LineChart = LineChart(view).apply {
        xAxis = this@CombinedChart.xAxis
        yAxis = this@CombinedChart.leftAxis
    }
    open val barChart: BarChart = BarChart(view).apply {
        xAxis = this@CombinedChart.xAxis
        yAxis = this@CombinedChart.leftAxis
    }
    
    // 0：按柱状图计算刻度，1：按折线图计算刻度
    var mode: Int = 0
    /**
     * Null means no filter; containsIndex then lets both sub-charts animate.
     */
    private var highlightIndices: IntArray? = null
    
    // highlightIndices 为 null 时全部带动画绘制
    private fun containsIndex(index: Int): Boolean {
        // Null array gives true; otherwise true only when the index is listed, e.g. [1] makes the
        // bar chart draw with a null runner.
        return highlightIndices?.any { it == index } != false
    }
    
    /**
     * Mode picks which sub-chart generates entries for every axis passed in, including the x axis;
     * other mode values use the base implementation.
     */
    override fun generateEntries(axis: AxisConfig) {
        if (mode == 0) {
            barChart.generateEntries(axis)
        } else if (mode == 1) {
            lineChart.generateEntries(axis)
        } else {
            super.generateEntries(axis)
        }
    }
    
    /**
     * 没有可绘制的数据时返回true
     */
    override val isEnabled: Boolean
        get() {
            val holder = data
            if (holder != null) {
                val barDataHolder = holder.barDataHolder
                // Bar data counts as present whenever its value is non-null, even if empty, while
                // line data must be a non-empty list.
                if (barDataHolder?.value != null) {
                    return false
                }
                
                val lineDataList = holder.lineDataHolder?.value
                if (lineDataList?.isNotEmpty() == true) {
                    return false
                }
            }
            return true
        }
    
    /**
     * Observers added from outside are attached to both sub-charts, so they fire when either
     * sub-chart's data changes.
     */
    override fun addObserver(observer: ChartObserver) {
        lineChart.addObserver(observer)
        barChart.addObserver(observer)
    }
    
    override fun animateWithUpdates(duration: Long, listener: ValueAnimator.AnimatorUpdateListener?) {
        // Clearing the filter before starting makes both sub-charts receive the animation runner.
        highlightIndices = null
        super.animateWithListeners(duration, listener, null)
    }
    
    override fun animateWithListeners(duration: Long, update: ValueAnimator.AnimatorUpdateListener?, listener: Animator.AnimatorListener?) {
        highlightIndices = null
        super.animateWithListeners(duration, update, listener)
    }
    
    /**
     * 重写绘制区域的方法
     * @param canvas 画布
     * @param left 左边的起始X坐标位置
     * @param top 顶部的起始Y坐标
     * @param right 右边的起始X坐标位置
     * @param bottom 底部的起始Y坐标位置
     */
    override fun drawContent(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        // Each axis spans the values of the sub-charts drawn against it, where no range was set.
        for (axis in listOfNotNull(leftAxis, secondaryYAxis)) {
            // Identity comparison means a sub-chart feeds only the axis it is currently assigned;
            // with no secondary axis both sub-charts feed the left axis.
            axis.span(listOf(lineChart, barChart).filter { it.yAxis === axis }.flatMap { it.values() })
        }
        generateEntries(leftAxis)
        generateEntries(xAxis)
        if (secondaryYAxis != null) {
            generateEntries(secondaryYAxis!!)
        }
        
        //开始矫正y坐标
        val yLeftWidth: Float = measureLabelWidth(leftAxis)
        // Without a secondary axis the right side reserves no label width.
        val yRightWidth = if (secondaryYAxis == null) 0f else measureLabelWidth(secondaryYAxis!!)
        
        // 计算Y轴能够画的区域
        val drawLeft = left + yLeftWidth + leftAxis.labelPadding
        // Example: left 0, left label width 30, padding 8 gives drawLeft 38; right 400 with no
        // secondary axis gives drawRight 400 and drawWidth 362.
        val drawRight = right - yRightWidth - (if (secondaryYAxis == null) 0f else secondaryYAxis!!.labelPadding)
        val drawWidth = drawRight - drawLeft
        
        // 计算x轴每个标签占用的宽度
        val xStep = computeXStep(xAxis, drawWidth - xAxis.paddingTop - xAxis.paddingBottom)
        // The x label band height depends on xStep, so it is measured only after the step is
        // known.
        val yXWidth = measureXAxisHeight(xAxis, xStep, left, right, drawLeft, drawRight)
        
        // x轴标签区域的上下边界
        val xLabelBottom = bottom - xAxis.labelPadding - yXWidth
        val xLabelTop = xLabelBottom - xAxis.labelWidth
        
        // 绘制区域的高度
        val drawHeight = xLabelTop - top
        
        // 计算每个刻度占用的高度
        val yStep = computeYStep(leftAxis, drawHeight - leftAxis.paddingTop - leftAxis.paddingBottom)
        
        // 绘制x轴标签
        labelRenderer.draw(
            canvas,
            drawLeft,
            xLabelTop,
            drawRight,
            xLabelBottom,
            xStep,
            yXWidth,
            drawHeight,
        )
        
        // The left axis occupies a column starting at drawLeft that is leftAxis.labelWidth wide,
        // from top down to the x label band.
        yAxisRenderer.draw(
            canvas,
            drawLeft,
            top,
            drawLeft + leftAxis.labelWidth,
            xLabelTop,
            yLeftWidth,
            yStep,
            drawWidth,
        )
        
        // 画副Y轴
        if (secondaryYAxis != null) {
            // The secondary axis column ends at drawRight and is its own labelWidth wide; it
            // reuses the left axis yStep.
            yAxisRenderer.drawHighlights(
                canvas,
                drawRight - secondaryYAxis!!.labelWidth,
                top,
                drawRight,
                xLabelTop,
                yRightWidth,
                yStep,
                drawWidth,
            )
        }
        
        // 绘制图表数据
        gridRenderer.draw(
            canvas, drawLeft + leftAxis.labelWidth + xAxis.paddingTop,
            top + leftAxis.paddingBottom,
            drawRight - xAxis.paddingBottom - (if (secondaryYAxis == null) 0f else secondaryYAxis!!.labelWidth),
            xLabelTop - leftAxis.paddingTop,
            xStep,
            yStep,
            animationRunner,
        )
    }
    
    /**
     * 计算y轴的步长
     * @param yAxis y轴
     * @param height 高度
     * @return 步长坐标
     */
    override fun computeYStep(yAxis: YAxis, height: Float): Float {
        // Mode 0 takes the y step from the bar chart, mode 1 from the line chart, and any other
        // value from the base class.
        if (mode == 0) {
            // 取柱状图配置y的步长
            return barChart.computeYStep(yAxis, height)
        } else if (mode == 1) {
            return lineChart.computeYStep(yAxis, height)
        }
        return super.computeYStep(yAxis, height)
    }
    
    /**
     * 计算x轴的步长
     * @param xAxis x轴
     * @param width 宽度
     * @return 步长坐标
     */
    override fun computeXStep(xAxis: XAxis, width: Float): Float {
        if (mode == 0) {
            return barChart.computeXStep(xAxis, width)
        } else if (mode == 1) {
            return lineChart.computeXStep(xAxis, width)
        }
        return super.computeXStep(xAxis, width)
    }
    
    /**
     * Its draw follows the same mode choice as the step methods; drawHighlights renders the
     * secondary axis.
     */
    override val yAxisRenderer: CombinedRenderer<CombinedChart> = CombinedRenderer(this)
    
    override val labelRenderer: XAxisRenderer<CombinedChart> = object : XAxisRenderer<CombinedChart>(this) {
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
            // Unlike the step methods, every mode other than 0 falls to the line chart here, with
            // no base-class fallback.
            if (mode == 0) {
                barChart.labelRenderer.draw(canvas, left, top, right, bottom, width, step, offset)
            } else {
                lineChart.labelRenderer.draw(canvas, left, top, right, bottom, width, step, offset)
            }
        }
    }
    
    override val gridRenderer: HighlightRenderer = object : HighlightRenderer {
        override fun draw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, width: Float, step: Float, runner: AnimationRunner?) {
            val holder = data
            if (holder != null) {
                // drawOrder is listOf(0, 1), so bars are drawn first and lines are painted over
                // them; other values are ignored.
                for (drawIndex in holder.drawOrder) {
                    if (drawIndex == 0) {
                        //  绘制柱状图
                        var drawBarWidth = width
                        var drawBarStep = step
                        // When the axis layout is line-driven, the bar steps are recomputed
                        // against the plot area with one fewer x label, e.g. labelCount 5 is
                        // computed as 4.
                        if (mode != 0) {
                            // 重新计算绘制每个柱状图的宽度和高度
                            val count = xAxis.labelCount
                            xAxis.labelCount = count - 1
                            
                            // 计算每个X轴占用的刻度的宽度
                            drawBarWidth = barChart.computeXStep(xAxis, right - left)
                            
                            // 计算每个Y轴占用的刻度的高度
                            drawBarStep = barChart.computeYStep(leftAxis, bottom - top)
                            
                            // Restored at once because the x axis is shared with both sub-charts
                            // and the label renderer.
                            xAxis.labelCount = count
                        }
                        if (containsIndex(0)) {
                            barChart.gridRenderer.draw(canvas, left, top, right, bottom, drawBarWidth, drawBarStep, runner)
                        } else {
                            barChart.gridRenderer.draw(canvas, left, top, right, bottom, drawBarWidth, drawBarStep, null)
                        }
                    } else if (drawIndex == 1) {
                        // 绘制折线图
                        var drawLineWidth = width
                        var drawLineStep = step
                        // When the axis layout is bar-driven, the line steps are recomputed with
                        // one extra x label, e.g. 5 becomes 6, then restored.
                        if (mode != 1) {
                            // 重新计算绘制每个折线图的宽度和高度
                            val xCount = xAxis.labelCount
                            xAxis.labelCount = xCount + 1
                            
                            // 计算每个X轴占用的刻度的宽度
                            drawLineWidth = lineChart.computeXStep(xAxis, right - left)
                            
                            // 计算每个Y轴占用的刻度的高度
                            drawLineStep = lineChart.computeYStep(leftAxis, bottom - top)
                            
                            xAxis.labelCount = xCount
                        }
                        if (containsIndex(1)) {
                            lineChart.gridRenderer.draw(canvas, left, top, right, bottom, drawLineWidth, drawLineStep, runner)
                        } else {
                            lineChart.gridRenderer.draw(canvas, left, top, right, bottom, drawLineWidth, drawLineStep, null)
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 触摸事件分发给折线图和柱状图处理高亮
     */
    override var touchHandler: TouchHandler? = object : TouchHandler {
        override fun handleTouch(event: MotionEvent): Boolean {
            // With no data the event is not consumed.
            val holder: DataHolder = data ?: return false
            val lineDataList = holder.lineDataHolder?.value
            var isProcessed = false
            // Each sub-chart's handler runs only when that sub-chart has data to highlight.
            if (!lineDataList.isNullOrEmpty()) {
                // 调用折线图的高亮
                isProcessed = lineChart.touchHandler?.handleTouch(event) ?: false
            }
            val barData = holder.barDataHolder?.value
            if (barData != null) {
                // 调用柱状图的高亮
                val barChartHighlight = barChart.touchHandler?.handleTouch(event) ?: false
                // The bar handler result is computed before the or, so the bar chart always sees
                // the event even when the line chart already handled it.
                isProcessed = isProcessed || barChartHighlight
            }
            // A single invalidate covers highlights from both sub-charts.
            if (isProcessed) {
                this@CombinedChart.view.invalidate()
            }
            return isProcessed
        }
    }
}
