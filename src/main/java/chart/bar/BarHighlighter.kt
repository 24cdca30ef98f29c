/*
 * Hit-tests a touch point against each group's bar rectangles and returns the first hit from each
 * group, or null instead of an empty list when nothing is hit.
 */
package chart.bar

import android.graphics.RectF
import chart.axis.ChartTouchHandler

/**
 * 处理柱状图的触摸交互，基于触摸位置命中检测对应的条形
 */
open class BarHighlighter(chart: BarChart) : ChartTouchHandler<BarChart, List<BarHighlight>>(chart) {
    
    /**
     * 判断坐标是否落在区域内，ignoreY为true时只比较x坐标
     */
    private fun isInside(x: Float, y: Float, bounds: RectF, ignoreY: Boolean): Boolean {
        // Edges are inclusive, so a point exactly on a border counts as inside.
        return x >= bounds.left && x <= bounds.right &&
                (ignoreY || (y >= bounds.top && y <= bounds.bottom))
    }
    
    override fun findItem(x: Float, y: Float, ignoreY: Boolean): List<BarHighlight>? {
        val data = chart.data ?: return null
        // 每组最多命中一个条形
        val candidateHighlights = mutableListOf<BarHighlight>()
        data.groups?.forEach { group ->
            for (h in group.highlights) {
                if (isInside(x, y, h.bounds, ignoreY)) {
                    candidateHighlights.add(h)
                    // Only the first matching bar in a group is kept.
                    break
                }
            }
        }
        return candidateHighlights.ifEmpty { null }
    }
}
