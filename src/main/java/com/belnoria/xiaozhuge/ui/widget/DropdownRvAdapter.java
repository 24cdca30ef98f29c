/*
 * Adapts a list of DropdownItem entries for a RecyclerView popup list, with either single choice
 * or multiple choice. Single choice is tracked by one index into the full list. Multiple choice is
 * tracked only by each item's chosen flag. The full list is kept in mAllData, while the base
 * adapter's displayed data can be a filtered subset made by search and restored by cancelSearch.
 * Clicks go through an internal listener registered in the constructor, which maps the clicked
 * display position back to the full list and updates chosen flags. It then forwards the click to
 * the caller's listener and, for a new single choice, to OnItemSelectedListener.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.widget.Checkable;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desccription: RecyclerView适配器
 */
public class DropdownRvAdapter<T extends DropdownItem> extends RvBaseAdapter<T> {
    /**
     * Full, unfiltered list; mSelectedIndex and every selection method index into this list, never
     * into the displayed data, which may be a search subset.
     */
    private List<T> mAllData;
    private final boolean multiChooseMode;
    /**
     * Position in mAllData of the single chosen item, or -1 when none; only maintained in
     * single-choice mode.
     */
    private int mSelectedIndex = -1;
    private OnItemSelectedListener<T> mOnItemSelectedListener;
    private final int singleChooseShowStyle;

    public DropdownRvAdapter(Context context, List<T> data, boolean multiChooseMode, int singleChooseShowStyle) {
        // The base starts with no data; the list is assigned to the base's data field directly
        // after mapData has normalized its chosen flags.
        super(context, (List<T>) null);
        mAllData = data;
        this.multiChooseMode = multiChooseMode;
        this.singleChooseShowStyle = singleChooseShowStyle;

        mapData(data);


        this.data = data;
        // Registers the internal listener on the base; the public setOnItemClickListener override
        // only stores the caller's listener, so this one stays installed.
        super.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 排除多个选中的数据，只显示一个
     *
     * @param list 数据
     */
    private void mapData(List<T> list) {
        if (multiChooseMode) {
            return;
        }
        // In single mode at most one chosen flag survives, the last one: flags [true, false, true]
        // set the index to 0, then at index 2 item 0 is unchosen and the index becomes 2.
        mSelectedIndex = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChosen()) {
                    if (mSelectedIndex != -1) {
                        //如果当前有选中的item，那么将上一个选中的item置为未选中
                        list.get(mSelectedIndex).setChosen(false);
                    }
                    mSelectedIndex = i;
                }
            }
        }
    }

    void clearSelected() {
        if (multiChooseMode) {
            List<T> list = getAllData();
            if (list != null) {
                for (T item : list) {
                    item.setChosen(false);
                }
            }
        } else {
            // Bounds check keeps an index left over from an earlier list from being used against a
            // shorter one.
            if (mSelectedIndex >= 0 && mSelectedIndex < getAllDataCount()) {
                getAllData().get(mSelectedIndex).setChosen(false);
            }
            mSelectedIndex = -1;
        }
        notifyDataSetChanged();
    }


    List<T> getAllData() {
        return mAllData;
    }

    int getAllDataCount() {
        return mAllData == null ? 0 : mAllData.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (multiChooseMode) {
            return R.layout.rv_item_pop_multi_choose_mac;
        }

        // Style 0 uses the layout whose check icon fillData toggles; any other value uses the
        // centered layout, where the choice shows only by text colour.
        if (singleChooseShowStyle == 0) {
            return R.layout.rv_item_pop_choose_mac;
        }
        return R.layout.rv_item_pop_choose_center;

    }

    /**
     * Returns null for an empty list or when single mode has no choice; multi mode returns a list
     * that may be empty.
     */
    @Nullable
    List<T> getSelectedItem() {
        if (getAllDataCount() == 0) {
            return null;
        }
        if (multiChooseMode) {
            List<T> selected = new ArrayList<>();
            for (T item : getAllData()) {
                if (item.isChosen()) {
                    selected.add(item);
                }
            }

            return selected;
        } else {
            if (mSelectedIndex >= 0 && mSelectedIndex < getAllDataCount()) {
                List<T> list = new ArrayList<>();
                list.add(mAllData.get(mSelectedIndex));
                return list;
            }
        }
        return null;
    }

    /**
     * 搜索
     *
     * @param searchKey 关键字
     */
    void search(String searchKey) {
        if (getAllDataCount() > 0) {
            List<T> list = new ArrayList<>();
            for (T item : getAllData()) {
                // Filters by each item's display text; only the displayed list changes, and
                // mAllData and chosen flags are left as they were.
                if (StringUtils.containsAny(searchKey, new String[]{item.getPickerViewText()})) {
                    list.add(item);
                }
            }
            // Calls the base directly because this class's updateAll would replace mAllData with
            // the subset and rerun mapData; with an empty full list nothing is updated.
            super.updateAll(list);
        }
    }

    /**
     * 单选功能的选中
     * 如果超出范围，不做任何处理
     * 如果选中了已选中的选项，不做任何处理
     *
     * @param index 索引
     */
    void selected(int index) {
        // Out-of-range indexes are ignored: with 3 items, 3 or -1 leave the selection unchanged.
        if (index <= -1 || index >= getAllDataCount()) {
            return;
        }
        if (index == mSelectedIndex) {
            return;
        }
        if (mSelectedIndex != -1) {
            getAllData().get(mSelectedIndex).setChosen(false);
        }
        mSelectedIndex = index;
        getAllData().get(mSelectedIndex).setChosen(true);
        notifyDataSetChanged();
    }


    void selectedForMultiChooseMode(List<T> list) {
        // A null or empty id source clears every choice rather than leaving the old ones.
        if (list == null || list.size() == 0 || getAllDataCount() == 0) {
            clearSelected();
            return;
        }
        List<T> allData = getAllData();
        // Every item is first unchosen, then chosen again only if some entry in the given list has
        // an equal id, so the result mirrors the given list exactly.
        for (int i = 0; i < allData.size(); i++) {
            T item = allData.get(i);
            item.setChosen(false);
            for (T t : list) {
                if (StringUtils.equalsWithEmptyResult(t.getId(), item.getId(), false)) {
                    item.setChosen(true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Same as selectedForMultiChooseMode but matches plain id strings against each item's id.
     */
    void selectedForMultiChooseModeByIdList(List<String> list) {
        if (list == null || list.size() == 0 || getAllDataCount() == 0) {
            clearSelected();
            return;
        }
        List<T> allData = getAllData();
        for (int i = 0; i < allData.size(); i++) {
            T item = allData.get(i);
            item.setChosen(false);
            for (String id : list) {
                if (id.equals(item.getId())) {
                    item.setChosen(true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    void cancelSearch() {
        // Bypasses the updateAll override so restoring the full list does not rerun mapData on it.
        super.updateAll(getAllData());
    }


    /**
     * Caller's click listener, always invoked after the internal selection handling.
     */
    private RvBaseAdapter.OnItemClickListener mUserOnItemClickListener;


    @Override
    public void setOnItemClickListener(RvBaseAdapter.OnItemClickListener onItemClickListener) {
        mUserOnItemClickListener = onItemClickListener;
    }


    private final RvBaseAdapter.OnItemClickListener mOnItemClickListener = new RvBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // position refers to the displayed list; indexOf maps it back: if [A, B, C, D] is
            // filtered to [B, D], a click at 1 gives D and truePosition 3.
            T item = getData().get(position);
            int truePosition = mAllData.indexOf(item);
            OnItemSelectedListener<T> l = mOnItemSelectedListener;
            // Clicking the item already chosen in single mode only forwards the click; no flags
            // change and no selection event fires.
            if (!multiChooseMode && truePosition == mSelectedIndex) {
                // 执行外部点击事件
                if (mUserOnItemClickListener != null) {
                    mUserOnItemClickListener.onItemClick(v, position);
                }
                return;
            }

            boolean trigger = false;
            if (!multiChooseMode && mSelectedIndex > -1 && mSelectedIndex < getAllDataCount()) {
                getAllData().get(mSelectedIndex).setChosen(false);
            }

            if (multiChooseMode) {
                item.setChosen(!item.isChosen());
            } else {
                mSelectedIndex = truePosition;
                item.setChosen(true);
                trigger = true;
            }

            notifyDataSetChanged();

            if (mUserOnItemClickListener != null) {
                mUserOnItemClickListener.onItemClick(v, position);
            }

            // trigger is set only in single mode, so multi-choice toggles never reach
            // OnItemSelectedListener.
            if (trigger) {
                if (l != null) {
                    l.onSelected(item);
                }
            }

        }
    };

    @Override
    public void updateAll(List<T> data) {
        // Replaces the full list as well as the displayed one, and normalizes single-choice flags
        // before display.
        this.mAllData = data;
        mapData(data);
        super.updateAll(data);
    }

    @Override
    protected void fillData(ViewHolder holder, T data, int position) {
        // Chosen items get blue text in every mode; the checkbox is used in multi mode and the
        // check icon only in single-choice style 0.
        holder.setText(R.id.tv_mac, data.getPickerViewText());
        holder.setTextColorRes(R.id.tv_mac, data.isChosen() ? R.color.text_color_blue : R.color.text_color_333);
        if (multiChooseMode) {
            ((Checkable) holder.getView(R.id.cb_choose)).setChecked(data.isChosen());
        } else {
            if (singleChooseShowStyle == 0) {
                holder.setVisible(R.id.iv_choose, data.isChosen());
            }
        }
    }

    public interface OnItemSelectedListener<T> {
        void onSelected(T t);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 选中相应ID的子Item
     *
     * @param id id
     */
    void selected(String id) {
        // 如果传过来的ID为空
        if (TextUtils.isEmpty(id)) {
            clearSelected();
            return;
        }
        if (getAllDataCount() == 0) {
            clearSelected();
            return;
        }

        List<T> allData = getAllData();
        // Selects the first item whose id equals the given id; if none matches, the current
        // selection stays as it is.
        for (int i = 0; i < allData.size(); i++) {
            T item = allData.get(i);
            if (id.equals(item.getId())) {
                // Choosing the item already selected does nothing, including no refresh.
                if (mSelectedIndex != i) {
                    item.setChosen(true);
                    if (mSelectedIndex != -1) {
                        // 说明之前已经选中，需要置空之前的选中项
                        allData.get(mSelectedIndex).setChosen(false);
                    }
                    mSelectedIndex = i;
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
