package com.chad.library.adapter.base

import android.annotation.SuppressLint
import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.entity.BaseMultiPartItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * ================================================
 * 每一个条目由若干子条目组成，数据结构见[BaseMultiPartItemEntity]
 * 1. [addItemType]增加条目，需要传入 一种可以唯一确定条目的 类型type 和 该条目对应的布局文件
 * 2. [getDefItemViewType]中Adapter凭借[position]传入[BaseMultiPartItemEntity.getItemType]返回当前条目的类型
 * 3. [mapData]，为每个[BaseMultiPartItemEntity]设置[BaseMultiPartItemEntity.startIndex]，
 * 设为当前条目所有子条目之前的条目总数，从而进一步由position获取子条目的下标
 *
 * ================================================
 */
@SuppressLint("NotifyDataSetChanged")
abstract class BaseMultiPartItemQuickAdapter<T : BaseMultiPartItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    list: MutableList<T>? = null
) : RvQuickAdapter<T, VH>(0, list) {
    /**
     * 所有条目的总数
     */
    private var totalCount: Int = 0

    /**
     * 数组，保存 type 对应的 Layout id
     */
    private val layouts: SparseIntArray by lazy(LazyThreadSafetyMode.NONE) { SparseIntArray() }

    /**
     * Maps the constructor list right away so totalCount and every startIndex are valid before the
     * first count or view-type query.
     */
    init {
        notifyDataChange()
    }

    /**
     * 在子类的构造方法中，通过 [addItemType] 添加更多条目类型
     */
    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getDefItemCount(): Int = totalCount

    // The served BaseQuickAdapter tells rows from footers by data.size; here a row is a sub-row.
    override fun getItemViewType(position: Int): Int {
        val row = position - headerLayoutCount
        if (hasEmptyView() || row < 0) return super.getItemViewType(position)
        return if (row < totalCount) getDefItemViewType(row) else super.getItemViewType(position - totalCount + data.size)
    }

    override fun getDefItemViewType(position: Int): Int {
        val data = getItem(position)
        // Turns the adapter position into an index inside this entity. With startIndex 4, position
        // 5 is sub-row 1.
        return data.getItemType(position - data.startIndex)
    }

    /**
     * 为每一个[BaseMultiPartItemEntity]的[BaseMultiPartItemEntity.startIndex]赋值
     * 值为这个entity前面所有条目总数
     * @return 所有条目总数
     */
    @JvmOverloads
    protected fun mapData(list: Collection<T>?, startIndex: Int = 0): Int {
        // Each entity's startIndex is the running sum of the previous entities' totalCount. For
        // totals 1, 3, 2 from 0 the startIndexes are 0, 1, 4 and the result is 6. A null list
        // gives 0.
        return list?.fold(startIndex) { index, element ->
            element.startIndex = index
            index + element.totalCount
        }.let { (it ?: startIndex) - startIndex }
    }

    // data changed, remap it
    @Suppress("MemberVisibilityCanBePrivate")
    fun notifyDataChange() {
        totalCount = mapData(data)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        // 依据viewType拿到对应Layout的id
        val layoutResId = layouts[viewType]
        // SparseIntArray returns 0 for a missing key, so a type never registered with addItemType
        // fails here.
        if (layoutResId == 0) {
            throw IllegalArgumentException("ViewType: $viewType found layoutResId\uff0cplease use addItemType() first!")
        }
        return createBaseViewHolder(parent, layoutResId)
    }

    /**
     * 删除一个条目
     */
    override fun removeAt(position: Int) {
        // Out-of-range positions are ignored instead of throwing.
        if (position >= data.size) {
            return
        }
        // remember count, then remove it
        val entity = data.removeAt(position)
        // Remapping only touches the remaining entries, so the removed entity keeps its old
        // startIndex, which the notifications below need.
        notifyDataChange()

        // sub items count
        val subItemCount = entity.totalCount
        if (subItemCount == 1) {
            // 只有这个条目本身，没有子条目，直接移除
            notifyItemRemoved(entity.startIndex + headerLayoutCount)
        } else {
            // 一次移除这个条目的所有子条目
            notifyItemRangeRemoved(
                entity.startIndex + headerLayoutCount,
                subItemCount
            )
        }

        // check show empty view by new data size
        compatibilityDataSizeChanged(0)

        // the following items moved, refresh them
        notifyItemRangeChanged(entity.startIndex + headerLayoutCount, totalCount - entity.startIndex)
    }

    override fun setDiffNewData(diffResult: DiffUtil.DiffResult, list: MutableList<T>) {
        if (hasEmptyView()) {
            // empty view show, not diff data,set new data directly
            setNewInstance(list)
        } else {
            // 这里没用 submitList，而是直接设置数据
            super.setDiffNewData(diffResult, list)
            // data changed, remap it
            notifyDataChange()
        }
    }

    override fun setList(list: List<out T>?) {
        // The count is set before super.setList so it is already correct when super notifies.
        totalCount = mapData(list)
        super.setList(list)
    }

    override fun setNewInstance(list: MutableList<T>?) {
        // 如果内容相同，就不重新设置
        if (list === data) {
            return
        }
        super.setNewInstance(list?.toMutableList() ?: arrayListOf())
        // 重新计算
        notifyDataChange()
    }

    override fun getItem(position: Int): T {
        // Throws IllegalStateException when no entity covers the position.
        return checkNotNull(getItemOrNull(position))
    }

    /**
     * This is a linear scan that depends on startIndex having been remapped after every change to
     * data.
     */
    override fun getItemOrNull(position: Int): T? {
        // 使用最后一个符合的 item
        return data.findLast { it.isIn(position) }
    }

    override fun setData(index: Int, data: T) {
        if (index >= this.data.size) {
            return
        }
        // The old total decides whether an in-place refresh is enough.
        val preCount = totalCount
        this.data[index] = data
        // data changed, re-map it
        notifyDataChange()

        // if data count not changed, use high performance way.
        if (totalCount == preCount) {
            // After remapping, data.startIndex is the new entity's own range.
            notifyItemRangeChanged(data.startIndex + headerLayoutCount, data.totalCount)
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * 添加一个条目
     */
    override fun addData(data: T) {
        // set start index, then add it
        // 这个文件里的 startIndex 都是为其子条目服务的，作用是为了进一步由 position 获取子条目的下标
        // 这里是 addData，所以直接用当前总数目就行
        data.startIndex = totalCount
        val count = data.totalCount
        totalCount += count
        this.data.add(data)
        if (count == 1) {
            notifyItemInserted(data.startIndex + headerLayoutCount)
        } else {
            notifyItemRangeInserted(data.startIndex + headerLayoutCount, count)
        }

        // check show empty view by new data size
        compatibilityDataSizeChanged(count)
    }

    override fun setDiffNewData(list: MutableList<T>?, runnable: Runnable?) {
        if (hasEmptyView()) {
            // empty view show, not diff data,set new data directly
            setNewInstance(list)
            runnable?.run()
            return
        }
        super.setDiffNewData(list, runnable)
        // data changed, re-map it
        notifyDataChange()
    }

    /**
     * 添加多个条目
     */
    override fun addData(newData: Collection<T>) {
        if (newData.isEmpty()) return
        // The new entries are mapped to start after the existing rows, and the header count is
        // added only for the adapter position. For a total of 6 and new totals 2, 3, the result is
        // startIndex 6 and 5 rows.
        var startIndex = totalCount
        totalCount += mapData(newData, startIndex)
        val subItemCount = totalCount - startIndex
        startIndex += headerLayoutCount
        data.addAll(newData)
        notifyItemRangeInserted(startIndex, subItemCount)

        // check show empty view by new data size
        compatibilityDataSizeChanged(subItemCount)
    }

    override fun addData(index: Int, data: T) {
        this.data.add(index, data)

        // data changed, re-map it
        notifyDataChange()

        val subItemCount = data.totalCount
        if (subItemCount == 1) {
            notifyItemInserted(data.startIndex + headerLayoutCount)
        } else {
            notifyItemRangeInserted(data.startIndex + headerLayoutCount, subItemCount)
        }

        // check show empty view by position
        compatibilityDataSizeChanged(subItemCount)
    }

    override fun addData(index: Int, newData: Collection<T>) {
        if (newData.isEmpty()) return
        this.data.addAll(index, newData)
        // data changed, re-map it
        notifyDataChange()
        val first = newData.first()
        val last = newData.last()
        // The range runs from first's start through last's rows. With starts 5 and 9 and a last
        // total of 2, that inserts 6 rows.
        val subItemCount = last.startIndex - first.startIndex + last.totalCount

        // use high performance way
        if (subItemCount == 1) {
            notifyItemInserted(first.startIndex + headerLayoutCount)
        } else {
            notifyItemRangeInserted(first.startIndex + headerLayoutCount, subItemCount)
        }

        // check show empty view by position
        compatibilityDataSizeChanged(subItemCount)
    }

}
