/*
 * A source-only marker for parameters that take a position constant: START (0), CENTER (1) or END
 * (2).
 */
package com.belnoria.chart.impl.axis.impl.line

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Gravity {
    companion object {
        const val START = 0
        const val CENTER = 1
        const val END = 2
    }
}
