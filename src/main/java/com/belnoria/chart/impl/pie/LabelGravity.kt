/*
 * Source-only IntDef that limits annotated Int parameters and fields to END (0), TOP (1) or BOTTOM
 * (2). LineEntity.gravity uses these values and defaults to TOP.
 */
package com.belnoria.chart.impl.pie

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 标签布局的方向
 */
@IntDef(LabelGravity.END, LabelGravity.TOP, LabelGravity.BOTTOM)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class LabelGravity {

    companion object {
        /**
         * 水平一端
         */
        const val END: Int = 0
        /**
         * 顶部
         */
        const val TOP: Int = 1
        /**
         * 底部
         */
        const val BOTTOM: Int = 2
    }
}
