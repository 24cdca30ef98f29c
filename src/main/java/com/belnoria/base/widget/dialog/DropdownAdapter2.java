/*
 * Backs a dropdown list whose rows can be filtered by search while the selection is kept as
 * positions in the full, unfiltered data list. Every row click goes through one internal listener.
 * In multi-choose mode it toggles a position. In single mode it replaces the selection, then calls
 * the user click listener and the selected-item listener. convert reads those positions to draw
 * each row, through an optional DropdownItemRender or the default layout. search and cancelSearch
 * change only the shown rows through the base setList, whereas the overriding setList replaces the
 * full data and drops the selection.
 */
package com.belnoria.base.widget.dialog;

import android.widget.Checkable;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.R;
import com.belnoria.base.ktx.StringExKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils2;

class DropdownAdapter2<T extends IDropdownItem> extends RvQuickAdapter<T, BaseViewHolder> {
    /**
     * Positions into mAllData, not into the shown rows, so a selection survives search filtering;
     * the single-choose click path keeps at most one entry here.
     */
    private final Set<Integer> mSelectedIndexList = new HashSet<>();
    private final boolean multiChooseMode;
    /**
     * The full data that selection positions refer to; the base class's getData() holds only the
     * rows currently shown, which may be a search subset.
     */
    private List<? extends T> mAllData;
    /**
     * Stays -1 until setDataGroupId is called; it is only stored and returned here.
     */
    private long mDataGroupId = -1;
    private DropdownItemRender<T> dropdownItemRender;
    private OnItemClickListener mUserOnItemClickListener;
    private OnItemSelectedListener<T> mOnItemSelectedListener;
    /**
     * Installed in the constructor as the base class's click listener; outside code hooks in
     * through setUserOnItemClickListener, so this selection bookkeeping runs before the user
     * listener.
     */
    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            // position indexes the shown rows; the item is mapped back to its full-data position
            // with indexOf, which uses equals and returns the first match, so equal items share
            // one position.
            T item = getData().get(position);

            // A render whose onClick returns false vetoes the click: the selection is unchanged
            // and no listener is called.
            if (dropdownItemRender != null && !dropdownItemRender.onClick(item)) {
                return;
            }

            int allDataIndex = mAllData.indexOf(item);

            // Multi-choose toggles the position and redraws but notifies neither listener;
            // clicking the row at full position 4 twice adds 4, then removes it.
            if (multiChooseMode) {
                if (mSelectedIndexList.contains(allDataIndex)) {
                    mSelectedIndexList.remove(allDataIndex);
                } else {
                    mSelectedIndexList.add(allDataIndex);
                }
                notifyDataSetChanged();
                return;
            }

            // Clicking the row that is already selected in single mode changes nothing and redraws
            // nothing; only the user click listener hears it, onSelected does not.
            if (mSelectedIndexList.contains(allDataIndex)) {
                if (mUserOnItemClickListener != null) {
                    mUserOnItemClickListener.onItemClick(adapter, view, position);
                }
                return;
            }

            // Clearing before adding keeps one selected position, and the full redraw lets the
            // previously selected row drop its highlight.
            mSelectedIndexList.clear();
            mSelectedIndexList.add(allDataIndex);
            DropdownAdapter2.this.notifyDataSetChanged();

            // Both listeners run after the selection set has changed, user click listener first,
            // so either may read getSelectedItems.
            if (mUserOnItemClickListener != null) {
                mUserOnItemClickListener.onItemClick(adapter, view, position);
            }

            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onSelected(item);
            }

        }
    };

    public DropdownAdapter2(List<T> data, boolean multiChooseMode, DropdownItemRender<T> dropdownItemRender){
        // The row layout is fixed by mode here; when a DropdownItemRender is present,
        // onCreateDefViewHolder takes the row view from it instead.
        super(multiChooseMode ? R.layout.base_rv_item_pop_multi_choose : R.layout.base_rv_item_pop_choose, data);

        // Keeps the caller's list object itself as the full data, so selection positions follow
        // that list's order.
        mAllData = data;

        this.multiChooseMode = multiChooseMode;
        this.dropdownItemRender = dropdownItemRender;
        super.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, T item) {
        // Selection is looked up by full-data position, so a row draws the same whether the list
        // is filtered or not.
        int allDataIndex = getAllData().indexOf(item);
        boolean showChooseLayout = mSelectedIndexList.contains(allDataIndex);

        // A render takes over all drawing and receives the selected flag; the default views below
        // are then left alone.
        if (dropdownItemRender != null) {
            dropdownItemRender.render(viewHolder, item, showChooseLayout);
            return;
        }

        viewHolder
                .setText(R.id.tv_mac, item.getPickerViewText())
                .setTextColor(R.id.tv_mac, ScreenUtils2.getColor(showChooseLayout? R.color.base_text_color_blue : R.color.base_text_color_333));

        // The multi-mode layout carries a Checkable cb_choose; the single-mode layout has an
        // iv_choose marker shown only on the selected row.
        if (multiChooseMode) {
            ((Checkable) viewHolder.getView(R.id.cb_choose)).setChecked(showChooseLayout);
        } else {
            viewHolder.setVisible(R.id.iv_choose, showChooseLayout);
        }
    }

    /**
     * 取消搜索，显示全部数据
     */
    void cancelSearch() {
        // Goes through the base setList so the full data and the selection stay as they are; the
        // overriding setList would clear the selection.
        super.setList(getAllData());
    }

    /**
     * 获取全部数据
     *
     * @return 全部数据
     */
    List<? extends T> getAllData() {
        return mAllData;
    }

    /**
     * 数据总量
     *
     * @return 数据总量
     */
    int getAllDataCount() {
        // Null data counts as zero, which makes the selection and search methods return early.
        return mAllData == null ? 0 : mAllData.size();
    }

    /**
     * 获取数据组ID
     */
    public long getDataGroupId() {
        return mDataGroupId;
    }

    /**
     * 获取选中项
     *
     * @return 选中项
     */
    @Nullable
    List<T> getSelectedItems() {
        int allDataCount = getAllDataCount();
        // With no data this returns null rather than an empty list, in both modes.
        if (allDataCount == 0) {
            return null;
        }

        List<? extends T> allData = getAllData();

        if (multiChooseMode) {
            List<T> list = new ArrayList<>();
            // Order follows the HashSet's iteration, not the data order; positions outside the
            // current data size are skipped.
            for (Integer index : mSelectedIndexList) {
                if (index < 0 || index >= allDataCount) {
                    continue;
                }
                list.add(allData.get(index));
            }
            return list;
        } else {
            // Single mode returns null when nothing is selected or the stored position is out of
            // range, otherwise a one-item list.
            if (mSelectedIndexList.size() == 0) {
                return null;
            }
            Integer index = mSelectedIndexList.iterator().next();
            if (index < 0 || index >= allDataCount) {
                return null;
            }

            List<T> list = new ArrayList<>();
            list.add(allData.get(index));
            return list;
        }
    }


    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a render, the row view comes from it, and convert also leaves drawing to it, so it
        // must handle both parts.
        if (dropdownItemRender != null) {
            View view = dropdownItemRender.getItemView(parent, viewType);
            return createBaseViewHolder(view);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * quick进行搜索
     *
     * @param filterText 过滤字符串
     */
    void search(String filterText) {
        // Scans the full data every time, not the previous result, so both narrowing and widening
        // the text work; with no data the shown rows are left as they are.
        if (getAllDataCount() > 0) {
            List<T> newList = new ArrayList<>();

            for (T item : getAllData()) {
                if (StringExKt.isIn(filterText, item.getPickerViewText())) {
                    newList.add(item);
                }
            }

            super.setList(newList);
        }
    }

    /**
     * 对选中项进行设置，此方法会主动与全部数据进行比较，设置选中项集合
     *
     * @param items 要选中的项
     */
    @SuppressLint("NotifyDataSetChanged")
    void selected(List<T> items) {
        // With no data it returns before clearing, so an earlier selection stays; with data, a
        // null or empty items list clears the selection.
        if (getAllDataCount() == 0) {
            return;
        }

        mSelectedIndexList.clear();

        if (!CollectionUtils.isEmpty(items)) {
            List<? extends T> allDList = getAllData();
            // Matches by id through StringExKt.equals2 rather than by object equality, so items
            // from another list carrying the same ids select these rows; break adds each data row
            // at most once.
            for (int i = 0; i < allDList.size(); i++) {
                IDropdownItem item = allDList.get(i);
                for (T t : items) {
                    if (StringExKt.equals2(t.getId(), item.getId(), false)) {
                        mSelectedIndexList.add(i);
                        break;
                    }
                }
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * 对选中项进行设置，根据ids进行筛选选中
     *
     * @param ids ids
     */
    @SuppressLint("NotifyDataSetChanged")
    void selectedByIds(List<String> ids) {
        // Same scan as selected but with raw ids; every data row whose id matches any given id is
        // selected, so repeated ids in the data select each such row.
        if (getAllDataCount() == 0) {
            return;
        }

        mSelectedIndexList.clear();

        if (!CollectionUtils.isEmpty(ids)) {
            List<? extends T> allDList = getAllData();
            for (int i = 0; i < allDList.size(); i++) {
                IDropdownItem item = allDList.get(i);
                for (String id : ids) {
                    if (StringExKt.equals2(id, item.getId(), false)) {
                        mSelectedIndexList.add(i);
                        break;
                    }
                }
            }
        }

        this.notifyDataSetChanged();
    }


    /**
     * 设置数据组ID
     */
    public void setDataGroupId(long dataGroupId) {
        this.mDataGroupId = dataGroupId;
    }

    /**
     * Only stores the render without any redraw, so rows already bound keep their current look
     * until they are bound again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDropdownItemRender(DropdownItemRender<T> dropdownItemRender) {
        this.dropdownItemRender = dropdownItemRender;
    }

    /**
     * 重新设置数据源
     *
     * @param data data
     */
    @Override
    public void setList(@Nullable List<? extends T> data) {
        // New full data drops the selection, because stored positions would otherwise point into
        // the old list.
        mAllData = data;
        mSelectedIndexList.clear();
        super.setList(mAllData);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public void setUserOnItemClickListener(OnItemClickListener onItemClickListener) {
        mUserOnItemClickListener = onItemClickListener;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }

    public interface OnItemSelectedListener<T> {
        /**
         * 选择监听
         *
         * @param item 选中项
         */
        void onSelected(T item);
    }
}
