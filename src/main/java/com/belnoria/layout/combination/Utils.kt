/*
 * Recursively marks a view as scaled, descending into the children of GroupPlaceholder and
 * LazyColumn containers.
 */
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
    // The mark is set before children are visited, so a view reached again stops here.
    if (isScaled) return
    markScaled()
    when (this) {
        is GroupPlaceholder -> for (i in 0 until childCount) getChildAt(i).scale()
        is LazyColumn -> for (i in 0 until childCount) getChildAt(i).scale()
    }
}
