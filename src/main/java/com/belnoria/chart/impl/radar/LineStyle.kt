/*
 * Integer codes for the line style a parameter tagged with this annotation expects.
 */
package com.belnoria.chart.impl.radar

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Source retention means the tag is gone once compiled.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class LineStyle {
    companion object {
        const val LINER = 0
        const val CIRCLE = 1
    }
}
