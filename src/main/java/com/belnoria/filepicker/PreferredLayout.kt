/*
 * Limits preferred-layout arguments, through lint only, to the strings "1" and "2". Because of
 * SOURCE retention, the annotation is not kept after compilation.
 */
package com.belnoria.filepicker

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@StringDef(value = [PreferredLayout.LINEAR, PreferredLayout.GRID])
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.VALUE_PARAMETER
)
annotation class PreferredLayout {
    companion object {
        const val LINEAR = "1"
        const val GRID = "2"
    }
}
