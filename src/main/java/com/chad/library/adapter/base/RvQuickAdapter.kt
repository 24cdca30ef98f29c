package com.chad.library.adapter.base

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import screen.ScreenUtils2

/**
 * ================================================
 * 功能介绍：[缩放]功能[nestViewIds] 的子条目点击事件监听
 *
 * ================================================
 */
abstract class RvQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes val layoutResId: Int,
    list: List<out T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, list as MutableList<T>?) {

    private var clickIdsRegistered = false

    /**
     * Runs during construction, before any subclass initializer; ids still null here are
     * registered by createBaseViewHolder once the subclass is set up.
     */
    init {
        initClickIdsIfNeeded()
    }

    private fun initClickIdsIfNeeded() {
        // Each id is registered for both click and long-click events. A null array registers
        // nothing.
        if (clickIdsRegistered) return
        val ids = nestViewIds ?: return
        clickIdsRegistered = true
        ids.forEach { t ->
            // 1. 需要设置为 子条目 监听点击事件
            addChildClickViewIds(t)
            // 2. 需要设置为 子条目 监听长按事件
            addChildLongClickViewIds(t)
        }
    }

    override fun createBaseViewHolder(view: View): VH {
        initClickIdsIfNeeded()
        val holder = super.createBaseViewHolder(view)
        // Scaling is applied once, when the holder is created, not on each bind.
        if (!disableScale()) {
            // 通过ScreenUtils2 缩放条目的根视图
            ScreenUtils2.scale(holder.itemView)
        }
        return holder
    }

    /**
     * 以 List 设置新数据，子类可覆写
     */
    open fun setList(list: List<out T>?) {
        super.setList(list)
    }

    /**
     * 返回 true 时不缩放
     */
    protected open fun disableScale() = false

    /**
     * 需要监听点击和长按事件的子控件 id
     */
    abstract val nestViewIds: IntArray?
}
