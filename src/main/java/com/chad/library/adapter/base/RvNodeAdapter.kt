package com.chad.library.adapter.base

import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import screen.ScreenUtils2

/**
 * ================================================
 * 功能介绍：树形节点条目的[缩放]功能[nestViewIds] 的子条目点击事件监听
 *
 * ================================================
 */
abstract class RvNodeAdapter<VH : BaseViewHolder> @JvmOverloads constructor(
    list: List<out BaseNode>? = null
) : BaseNodeAdapter(list as MutableList<BaseNode>?) {

    private var clickIdsRegistered = false

    /**
     * Runs during construction, before any subclass initializer; ids still null here are
     * registered by onCreateDefViewHolder once the subclass is set up.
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

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The node providers create the holders themselves, so scaling is applied here, once per
        // holder, not on each bind.
        initClickIdsIfNeeded()
        val holder = super.onCreateDefViewHolder(parent, viewType)
        if (!disableScale()) {
            // 通过ScreenUtils2 缩放条目的根视图
            ScreenUtils2.scale(holder.itemView)
        }
        return holder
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
