/*
 * A source-only marker for parameters and properties that take a chart kind, BAR (0) or LINE (1).
 */
package com.belnoria.chart.impl.axis.impl.combined

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class ChartType {
    companion object {
        const val LINE = 1
        const val BAR = 0
    }

}
