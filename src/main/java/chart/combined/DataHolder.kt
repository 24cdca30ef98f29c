/*
 * Holds the bar data and the line data list in separate ValueHolders, each tagged with a mode,
 * plus the fixed bar-then-line drawing order.
 */
package chart.combined

import chart.bar.BarData
import com.belnoria.chart.impl.axis.impl.line.LineData

open class DataHolder {
    var barDataHolder: ValueHolder<BarData>? = null
        private set
    var lineDataHolder: ValueHolder<List<LineData>>? = null
        private set
    // 绘制顺序：0为柱状图，1为折线图
    val drawOrder = listOf(0, 1)
    
    @JvmOverloads
    fun setBarData(barData: BarData?, mode: Int = 0) {
        // Each call installs a new holder, so passing null keeps a non-null holder whose value is
        // null.
        barDataHolder = ValueHolder<BarData>().apply {
            this.value = barData
            this.mode = mode
        }
    }
    
    @JvmOverloads
    fun setLineDataList(lineDataList: List<LineData>?, mode: Int = 0) {
        lineDataHolder = ValueHolder<List<LineData>>().apply {
            this.value = lineDataList
            this.mode = mode
        }
    }
}
