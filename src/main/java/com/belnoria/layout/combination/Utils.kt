package com.belnoria.layout.combination

import android.view.View
import screen.isScaled
import screen.markScaled

/**
 * 进行视图区域缩放
 *
 * @receiver 缩放的视图
 */
fun View.scale() {
    // Skipping marked views stops repeated calls from scaling the same view twice.
    if (isScaled) return
    markScaled()
    when (this) {
        is GroupPlaceholder -> children.forEach { it.scale() }
        is CombinationLayout -> children.forEach { it.scale() }
    }
}
