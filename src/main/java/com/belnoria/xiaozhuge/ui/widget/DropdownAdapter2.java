/*
 * Adapts a list of DropdownItem for a pop-up chooser in single or multiple choice mode, with
 * search filtering. Selection is held as indices into the full list mAllData, not into the shown
 * list. Each shown item is mapped back with indexOf, so a selection survives search and
 * cancelSearch. setList replaces the full list and clears the selection, while search only swaps
 * the shown list. In single mode, clicking a new item replaces the selection and fires both the
 * user click and selected listeners. In multiple mode, a click only toggles the item.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.widget.Checkable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DropdownAdapter2<T extends DropdownItem> extends RvQuickAdapter<T, BaseViewHolder> {
    /**
     * Indices into mAllData. Because this is a HashSet, getSelectedItems in multiple mode returns
     * items in set iteration order, not click order.
     */
    private final Set<Integer> mSelectedIndexList = new HashSet<>();
    /**
     * Only stored and returned here, and stays -1 until setDataGroupId is called.
     */
    private long mDataGroupId = -1;
    private final boolean multiChooseMode;

    public DropdownAdapter2(List<T> data, boolean multiChooseMode) {
        // The multiple-choice layout provides the cb_choose checkbox and the single-choice layout
        // the iv_choose icon, which convert toggles.
        super(multiChooseMode ? R.layout.rv_item_pop_multi_choose_mac : R.layout.rv_item_pop_choose_mac, data);
        mAllData = data;
        this.multiChooseMode = multiChooseMode;
        // The internal listener handles selection. Callers supply their own through
        // setUserOnItemClickListener, which this listener forwards to.
        super.setOnItemClickListener(mOnItemClickListener);
    }

    private OnItemClickListener mUserOnItemClickListener;
    private List<? extends T> mAllData;
    private OnItemSelectedListener<T> mOnItemSelectedListener;
    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            T item = getData().get(position);
            // The position is in the shown, possibly filtered, list, so it is mapped to the full
            // list. indexOf uses equals, so among duplicates the first equal item's index is used.
            int globalPosition = mAllData.indexOf(item);
            if (!multiChooseMode) {
                // Re-clicking the current choice keeps the selection and forwards only the click,
                // without a second onSelected.
                if (mSelectedIndexList.contains(globalPosition)) {
                    if (mUserOnItemClickListener != null) {
                        mUserOnItemClickListener.onItemClick(adapter, view, position);
                    }
                    return;
                }
                mSelectedIndexList.clear();
                mSelectedIndexList.add(globalPosition);
                notifyDataSetChanged();
                if (mUserOnItemClickListener != null) {
                    mUserOnItemClickListener.onItemClick(adapter, view, position);
                }
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onSelected(item);
                }
            } else {
                if (mSelectedIndexList.contains(globalPosition)) {
                    mSelectedIndexList.remove(globalPosition);
                } else {
                    mSelectedIndexList.add(globalPosition);
                }
                // Multiple mode fires neither listener, so callers read the result through
                // getSelectedItems.
                notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
        // Uses the same full-list mapping as the click handler, so the highlight stays correct
        // while filtered.
        int index = getAllData().indexOf(item);
        boolean selected = mSelectedIndexList.contains(index);
        helper.setText(R.id.tv_mac, item.getPickerViewText())
                .setTextColor(R.id.tv_mac, ResourceUtils.getColor(selected ? R.color.text_color_blue : R.color.text_color_333));
        if (multiChooseMode) {
            ((Checkable) helper.getView(R.id.cb_choose)).setChecked(selected);
        } else {
            helper.setVisible(R.id.iv_choose, selected);
        }
    }

    /***
     * 获取需要响应点击事件的子控件的id
     */
    @Override
    @Nullable
    public int[] getNestViewIds() {
        // Null registers no nested child views for click events.
        return null;
    }

    public void setUserOnItemClickListener(OnItemClickListener userOnItemClickListener) {
        mUserOnItemClickListener = userOnItemClickListener;
    }

    @Override
    public void setList(@Nullable List<? extends T> mAllData) {
        // Old indices no longer refer to the same items, so the selection is cleared along with
        // replacing both the full and the shown list.
        this.mAllData = mAllData;
        mSelectedIndexList.clear();
        super.setList(mAllData);
    }

    public void setDataGroupId(long dataGroupId) {
        mDataGroupId = dataGroupId;
    }

    public long getDataGroupId() {
        return mDataGroupId;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    int getAllDataCount() {
        return mAllData == null ? 0 : mAllData.size();
    }

    List<? extends T> getAllData() {
        return mAllData;
    }

    @Nullable
    List<T> getSelectedItems() {
        int count = getAllDataCount();
        if (count == 0) {
            return null;
        }
        List<? extends T> temp = getAllData();
        List<T> list;
        if (multiChooseMode) {
            list = new ArrayList<>();
            for (Integer integer : mSelectedIndexList) {
                if (integer >= 0 && integer < count) {
                    T bean = temp.get(integer);
                    list.add(bean);
                }
            }
        } else {
            if (mSelectedIndexList.size() == 0) {
                return null;
            }
            // Clicks keep at most one index in single mode, but selected and selectedByIds can add
            // several, in which case whichever index the set yields first is used.
            Integer integer = mSelectedIndexList.iterator().next();
            if (integer >= 0 && integer < count) {
                T bean = temp.get(integer);
                list = new ArrayList<>();
                list.add(bean);
            } else {
                return null;
            }
        }
        return list;
    }

    /**
     * Rebuilds the selection from full-list items whose id matches any given item's id. With no
     * data nothing changes; with an empty selectedItems the selection is just cleared.
     */
    void selected(List<T> selectedItems) {
        if (getAllDataCount() == 0) {
            return;
        }
        mSelectedIndexList.clear();
        if (!CollectionUtils.isEmpty(selectedItems)) {
            List<? extends T> temp = getAllData();
            for (int i = 0; i < temp.size(); i++) {
                T bean = temp.get(i);
                for (T t : selectedItems) {
                    if (StringUtils.equalsWithEmptyResult(t.getId(), bean.getId(), false)) {
                        mSelectedIndexList.add(i);
                        break;
                    }
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Works like selected, but matches against raw id strings.
     */
    void selectedByIds(List<String> selectedItemIds) {
        if (getAllDataCount() == 0) {
            return;
        }
        mSelectedIndexList.clear();
        if (!CollectionUtils.isEmpty(selectedItemIds)) {
            List<? extends T> temp = getAllData();
            for (int i = 0; i < temp.size(); i++) {
                T bean = temp.get(i);
                for (String s : selectedItemIds) {
                    if (StringUtils.equalsWithEmptyResult(s, bean.getId(), false)) {
                        mSelectedIndexList.add(i);
                        break;
                    }
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds only the shown list from full-list items whose picker text passes the containsAny
     * test with key. Selection indices stay as they are, and nothing changes when there is no
     * data.
     */
    void search(String key) {
        if (getAllDataCount() > 0) {
            List<T> filterList = new ArrayList<>();
            List<? extends T> temp = getAllData();
            for (T t : temp) {
                if (StringUtils.containsAny(key, new String[]{t.getPickerViewText()})) {
                    filterList.add(t);
                }
            }
            super.setList(filterList);
        }
    }

    void cancelSearch() {
        // Shows the full list again while keeping the current selection.
        super.setList(getAllData());
    }

    public interface OnItemSelectedListener<T> {
        void onSelected(T item);
    }
}
