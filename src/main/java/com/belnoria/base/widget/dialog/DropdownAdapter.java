/*
 * A RecyclerView adapter for dropdown choices that runs in either single- or multi-choice mode,
 * where each item's own chosen flag holds the selection. mAllData keeps the full list while the
 * adapter's displayed data may be a filtered subset produced by search. For that reason, selection
 * methods index into the full list but refresh rows by finding the item in the displayed data. In
 * single mode mSelectedIndex tracks the one chosen position in the full list, and mapData
 * recomputes it on every setList. An optional DropdownItemRender replaces the default layouts and
 * binding and can veto clicks. Clicks toggle (multi) or move (single) the selection, then notify
 * the user click listener and, in single mode only, the selected listener.
 */
package com.belnoria.base.widget.dialog;

import android.widget.Checkable;
import android.annotation.SuppressLint;
import android.text.TextUtils;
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
import java.util.List;

public class DropdownAdapter<T extends IDropdownItem> extends RvQuickAdapter<T, BaseViewHolder> {
    private final boolean multiChooseMode;
    private final int singleChooseShowStyle;
    /**
     * Full unfiltered list; search changes only the displayed data, never this field.
     */
    private List<? extends T> mAllData;
    /**
     * -1 means nothing is chosen. Used only in single-choice mode, and it is an index into
     * mAllData, not into the displayed list.
     */
    private int mSelectedIndex = -1;
    private OnItemSelectedListener<T> mOnItemSelectedListener;
    private OnItemClickListener mUserOnItemClickListener;
    private DropdownItemRender<T> dropdownItemRender;

    /**
     * 构造
     *
     * @param allData             全部的数据
     * @param multiChooseMode     多选模式
     * @param singleChooseShowStyle 标记单选时是显示在左边（值为0）还是中间（值为1）
     * @param dropdownItemRender  item渲染者
     */
    public DropdownAdapter(
        @Nullable List<? extends T> allData,
        boolean multiChooseMode,
        int singleChooseShowStyle,
        DropdownItemRender<T> dropdownItemRender) {
        // The layout given here is only a default; onCreateDefViewHolder chooses the layout
        // actually used.
        super(R.layout.base_rv_item_pop_choose, null);
        mAllData = allData;
        this.multiChooseMode = multiChooseMode;
        this.singleChooseShowStyle = singleChooseShowStyle;
        this.dropdownItemRender = dropdownItemRender;

        // Instance field initializers have already run at this point, so the internal click
        // handler declared at the end of the class is non-null here. Callers add their own
        // handling through setUserOnItemClickListener.
        super.setOnItemClickListener(mOnItemClickListener);
        // Goes through the overridden setList, so mapData derives the initial selected index.
        setList(allData);
    }

    /**
     * 映射数据，映射选中的下标
     *
     * @param list 传进来的数据
     */
    private void mapData(List<? extends T> list) {
        // Multi-choice mode does not use mSelectedIndex; item flags are kept as given.
        if (multiChooseMode) {
            return;
        }

        mSelectedIndex = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                T item = list.get(i);
                // If several items arrive chosen, only the last one stays chosen. Example: items 1
                // and 4 are flagged, so item 1 is unflagged and the index ends at 4. No notify is
                // needed here because setList rebinds everything right after.
                if (item.isChosen()) {
                    if (mSelectedIndex != -1) {
                        list.get(mSelectedIndex).setChosen(false);
                    }
                    mSelectedIndex = i;
                }
            }
        }
    }

    /**
     * 选中监听
     *
     * @param <T> 数据类型
     */
    public interface OnItemSelectedListener<T> {
        /**
         * 选中监听
         *
         * @param data 选中的数据
         */
        void onSelected(T data);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDropdownItemRender(DropdownItemRender<T> dropdownItemRender) {
        this.dropdownItemRender = dropdownItemRender;
        notifyDataSetChanged();
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return null;
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A renderer supplies the item view for every view type. Without one, multi mode uses the
        // checkbox layout, style 0 uses the left layout, and any other style value uses the
        // centered layout.
        if (dropdownItemRender != null) {
            return createBaseViewHolder(dropdownItemRender.getItemView(parent, viewType));
        }
        int layout;
        if (multiChooseMode) {
            layout = R.layout.base_rv_item_pop_multi_choose;
        } else {
            layout =
                singleChooseShowStyle == 0
                    ? R.layout.base_rv_item_pop_choose
                    : R.layout.base_rv_item_pop_choose_center;
        }
        return createBaseViewHolder(parent, layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
        if (dropdownItemRender != null) {
            // The renderer does all binding, including how the chosen state is shown.
            dropdownItemRender.render(helper, item, item.isChosen());
            return;
        }
        // Blue text marks the chosen item only in single mode; multi mode shows choice through the
        // checkbox instead.
        helper.setText(R.id.tv_mac, item.getPickerViewText())
            .setTextColorRes(
                R.id.tv_mac,
                item.isChosen() && !multiChooseMode
                    ? R.color.base_text_color_blue
                    : R.color.base_text_color_333);

        if (multiChooseMode) {
            // 设置多选模式的复选框
            ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        } else {
            // Only the left-style layout has a check icon; the centered style shows the choice
            // through text color alone.
            if (singleChooseShowStyle == 0) {
                // 设置选中图标是否显示
                helper.setVisible(R.id.iv_choose, item.isChosen());
            }
        }
    }

    /**
     * 选中某个数据
     *
     * @param id The id of the data.
     */
    void selected(String id) {
        // A null or empty id, or an empty list, clears the current selection instead of looking
        // for a match.
        if (TextUtils.isEmpty(id) || getAllDataCount() == 0) {
            clearSelected();
            return;
        }
        List<? extends T> allData = getAllData();

        for (int i = 0; i < allData.size(); i++) {
            T item = allData.get(i);
            // Compares with the given id's equals, so items whose id is null never match. An id
            // with no match leaves the current selection unchanged.
            if (!id.equals(item.getId())) {
                continue;
            }
            // Already the selected item, so there is nothing to refresh.
            if (mSelectedIndex == i) {
                return;
            }
            item.setChosen(true);
            if (mSelectedIndex != -1) {
                IDropdownItem lastItem = allData.get(mSelectedIndex);
                lastItem.setChosen(false);
                // The cast is needed because lastItem is typed as the interface; the row refreshes
                // only if it is in the displayed data.
                notifyItemChanged((T) lastItem);
            }

            mSelectedIndex = i;
            notifyItemChanged(item);
            break;
        }
    }

    void selected(int index) {
        // An out-of-range index is ignored and the current selection is kept, unlike
        // selected(String), which clears on empty input.
        if (index > -1 && index < getAllDataCount()) {
            if (index == mSelectedIndex) {
                return;
            }
            if (mSelectedIndex != -1) {
                T lastItem = getAllData().get(mSelectedIndex);
                lastItem.setChosen(false);
                notifyItemChanged(lastItem);
            }
            mSelectedIndex = index;
            T item = getAllData().get(mSelectedIndex);
            item.setChosen(true);
            notifyItemChanged(item);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    void selectedForMultiChooseMode(List<T> dataList) {
        // A null or empty list clears every choice.
        if (dataList == null || dataList.size() == 0 || getAllDataCount() == 0) {
            clearSelected();
            return;
        }
        List<? extends T> allData = getAllData();

        for (int i = 0; i < allData.size(); i++) {
            T t = allData.get(i);
            t.setChosen(false);

            int len = dataList.size();
            for (int j = 0; j < len; j++) {
                T dropdownItem = dataList.get(j);
                // Each item becomes chosen only if its id appears in dataList, so this call
                // replaces the selection rather than adding to it. The cost is items times
                // dataList size.
                if (StringExKt.equals2(dropdownItem.getId(), t.getId(), false)) {
                    t.setChosen(true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    void selectedForMultiChooseModeByIdList(List<String> dataList) {
        if (dataList == null || dataList.size() == 0 || getAllDataCount() == 0) {
            clearSelected();
            return;
        }
        List<? extends T> allData = getAllData();

        for (int i = 0; i < allData.size(); i++) {
            T t = allData.get(i);
            t.setChosen(false);

            int len = dataList.size();
            for (int j = 0; j < len; j++) {
                String dropdownItem = dataList.get(j);
                // Same replace-not-add rule as above, matching raw ids with String equals.
                if (dropdownItem.equals(t.getId())) {
                    t.setChosen(true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清除选中
     */
    @SuppressLint("NotifyDataSetChanged")
    void clearSelected() {
        // Multi mode clears every item; single mode clears only the tracked item and resets the
        // index.
        if (multiChooseMode) {
            List<? extends T> allData = getAllData();
            if (allData != null) {
                for (T item : allData) {
                    item.setChosen(false);
                }
            }
            notifyDataSetChanged();
        } else {
            // The bounds check keeps a stale index from reading past the current full list.
            if (mSelectedIndex >= 0 && mSelectedIndex < getAllDataCount()) {
                T item = getAllData().get(mSelectedIndex);
                item.setChosen(false);
                notifyItemChanged(item);
            }
            mSelectedIndex = -1;
        }
    }

    /**
     * 全选
     */
    @SuppressLint("NotifyDataSetChanged")
    void selectAll() {
        // Flags every item in the full list, including items hidden by an active search.
        List<? extends T> allData = getAllData();
        if (allData != null) {
            for (T item : allData) {
                item.setChosen(true);
            }
        }
        notifyDataSetChanged();
    }

    @Nullable
    List<T> getSelectedItem() {
        // Returns null when there is no data. Multi mode may return an empty list, and single mode
        // returns a one-item list or null when nothing is chosen.
        if (getAllDataCount() == 0) {
            return null;
        }
        if (multiChooseMode) {
            List<T> list = new ArrayList<>();
            for (T item : getAllData()) {
                if (item.isChosen()) {
                    list.add(item);
                }
            }

            return list;
        } else {
            if (mSelectedIndex >= 0 && mSelectedIndex < getAllDataCount()) {
                List<T> list = new ArrayList<>();
                list.add(getAllData().get(mSelectedIndex));
                return list;
            }
            return null;
        }
    }

    List<? extends T> getAllData() {
        return mAllData;
    }

    int getAllDataCount() {
        // A null list counts as 0 items.
        return mAllData == null ? 0 : mAllData.size();
    }

    @Override
    public void setList(@Nullable List<? extends T> list) {
        // Replaces the full list and recomputes the selected index before display, which also
        // drops any active search filter.
        mAllData = list;
        mapData(list);
        super.setList(list);
    }

    public void setUserOnItemClickListener(OnItemClickListener listener) {
        mUserOnItemClickListener = listener;
    }

    void cancelSearch() {
        // Shows the full list again; choices survive because they live on the items themselves.
        super.setList(getAllData());
    }

    /**
     * 有值表示搜索了
     *
     * @param query 搜索
     */
    void search(String query) {
        // With no data, the call does nothing. Filtering goes through super.setList so the
        // override does not overwrite mAllData with the filtered subset.
        if (getAllDataCount() > 0) {
            List<T> temp = new ArrayList<>();
            for (T t : getAllData()) {
                if (StringExKt.isIn(query, t.getPickerViewText())) {
                    temp.add(t);
                }
            }
            super.setList(temp);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    private void notifyItemChanged(T item) {
        // Searches the displayed data, so items filtered out by search are not refreshed here;
        // they are rebound when cancelSearch restores the full list.
        int index = getData().indexOf(item);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    private final OnItemClickListener mOnItemClickListener =
        new OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(
                @NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // position points into the displayed, possibly filtered list, so the index in the
                // full list is found with indexOf below.
                T item = getData().get(position);

                // A renderer returning false consumes the click: the selection does not change and
                // no listener is called.
                if (dropdownItemRender != null && !dropdownItemRender.onClick(item)) {
                    return;
                }

                int index = mAllData.indexOf(item);
                OnItemSelectedListener<T> listener = mOnItemSelectedListener;
                // 单选重复点击同一个条目
                if (!multiChooseMode && index == mSelectedIndex) {
                    if (mUserOnItemClickListener != null) {
                        mUserOnItemClickListener.onItemClick(baseQuickAdapter, view, position);
                    }
                    return;
                }
                boolean selected = false;
                if (multiChooseMode) {
                    // Toggles the item; selected stays false, so onSelected never fires in multi
                    // mode.
                    item.setChosen(!item.isChosen());
                    // 刷新全部
                    notifyDataSetChanged();
                } else {
                    // 单选清空其他选中的item
                    if (mSelectedIndex > -1 && mSelectedIndex < getAllDataCount()) {
                        T lastSelectedItem = mAllData.get(mSelectedIndex);
                        lastSelectedItem.setChosen(false);
                        notifyItemChanged(lastSelectedItem);
                    }
                    mSelectedIndex = index;
                    item.setChosen(true);
                    notifyItemChanged(item);
                    selected = true;
                }
                if (mUserOnItemClickListener != null) {
                    mUserOnItemClickListener.onItemClick(baseQuickAdapter, view, position);
                }
                // Uses the listener read before the user click callback ran, and is called after
                // it, so a listener replaced inside that callback still receives this event.
                if (selected && listener != null) {
                    listener.onSelected(item);
                }
            }
        };
}
