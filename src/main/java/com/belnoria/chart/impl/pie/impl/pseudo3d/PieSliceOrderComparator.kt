/*
 * Sorts slices by ascending value, so 3 comes before 5. Slices with equal values compare as 0 and
 * keep no set order.
 */
package com.belnoria.chart.impl.pie.impl.pseudo3d

import chart.pie.PieSlice

private class PieSliceOrderComparator : Comparator<PieSlice> {
    override fun compare(e1: PieSlice, e2: PieSlice): Int {
        val value1 = e1.value
        val value2 = e2.value
        return if (value1 > value2) {
            1
        } else if (e1.value != e2.value) {
            -1
        } else {
            0
        }
    }
}
