/*
 * A source-only marker for parameters that take a line pattern, DOTTED_LINE (0) or SOLID_LINE (1).
 */
package com.belnoria.chart.impl.axis.impl.line

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class LineStyle {
    companion object {
        const val DOTTED_LINE = 0
        const val SOLID_LINE = 1
    }
}
