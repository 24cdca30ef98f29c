/*
 * Shows dropdown options, each with a check box, and filters them by keyword. The list given to
 * the constructor is kept in items as the full set. search builds a new list of the items whose
 * name StringUtils.containsAny matches and displays it, while cancelSearch shows items again. Each
 * check box mirrors its item's chosen flag and is hidden when the constructor asks for that.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class DropdownItemMultiChooseAdapter extends BaseQuickAdapter<DropdownItem, BaseViewHolder> {
    private final List<DropdownItem> items;
    private final boolean hideCheckBox;

    public DropdownItemMultiChooseAdapter(@Nullable List<DropdownItem> data, boolean hideCheckBox) {
        super(R.layout.rv_item_dropdown_item_multi_choose, data);
        this.items = data;
        this.hideCheckBox = hideCheckBox;
    }

    public void cancelSearch() {
        setList(items);
    }

    @Override
    protected void convert(BaseViewHolder helper, DropdownItem dropdownItem) {
        helper.setText(R.id.tv_content, dropdownItem.getName());
        ((Checkable) helper.getView(R.id.check_box)).setChecked(dropdownItem.isChosen());
        helper
                .setVisible(R.id.check_box, !hideCheckBox);
    }

    public List<DropdownItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each newly created row view goes through ScreenUtils2.adaptView once, before any
        // binding.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(holder.itemView);
        return holder;
    }

    public void search(String keyword) {
        List<DropdownItem> filter = new ArrayList<>();
        // With no items, search shows an empty list.
        if (items != null) {
            for (DropdownItem item : items) {
                if (StringUtils.containsAny(keyword, item.getName())) {
                    filter.add(item);
                }
            }
        }

        setList(filter);
    }
}
