/*
 * Maps a touch point to the LineEntity objects it lands on, taking at most one per line series in
 * chart.data. A hit means the touch is near the top-left corner of the entity's bounds. The result
 * is null rather than an empty list when nothing matches.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.RectF
import chart.axis.ChartTouchHandler
import screen.ScreenUtils2

open class LineEntityHitTester(chart: LineChart) : ChartTouchHandler<LineChart, List<LineEntity>?>(chart) {

    /**
     * x must lie within ±30 dp of rect.left, so with a 60 px range and left at 100, x can be 40 to
     * 160. When searchHorizontal is true y is ignored; otherwise y must also lie within ±30 dp of
     * rect.top.
     */
    private fun isHit(x: Float, y: Float, rect: RectF, searchHorizontal: Boolean): Boolean {
        val touchRange = ScreenUtils2.dp2pxInt(30)
        return if (x >= rect.left - touchRange && x <= rect.left + touchRange) {
            if (searchHorizontal) {
                true
            } else {
                y >= rect.top - touchRange && y <= rect.top + touchRange
            }
        } else false
    }

    /**
     * Series are scanned in chart.data order, and the break keeps only the first hit of each
     * series, in value order.
     */
    override fun findItem(x: Float, y: Float, searchHorizontal: Boolean): List<LineEntity>? {
        if (chart.data.isNullOrEmpty()) return null
        val selectLineList = mutableListOf<LineEntity>()
        val dataSizeList = chart.data
        if (dataSizeList != null) {
            for (lineData in dataSizeList) {
                // 遍历每一条线， 取出每一条线上点击的点
                for (line in lineData.values) {
                    if (isHit(x, y, line.bounds, searchHorizontal)) {
                        selectLineList.add(line)
                        break
                    }
                }
            }
        }
        // null, not an empty list, is returned when no entity was hit.
        return if (selectLineList.isNotEmpty()) selectLineList else null
    }
}
