/*
 * Binds product groups into a list, one row per group showing its name. The constructor's
 * selectable flag chooses the row layout, and in convert it decides whether the row background
 * follows the group's chosen state.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductGroupEntity;

import java.util.List;

public class CNC_ProductGroupListAdapter extends RvQuickAdapter<CNC_ProductGroupEntity, BaseViewHolder> {
    private final boolean selectable;

    public CNC_ProductGroupListAdapter(@Nullable List<? extends CNC_ProductGroupEntity> data, boolean selectable) {
        super(selectable ? R.layout.rv_product_group_item : R.layout.rv_product_group_item_2, data);
        this.selectable = selectable;
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CNC_ProductGroupEntity item) {
        helper.setText(R.id.tv_group, item.getGroupName());
        if (selectable) {
            // Only the selectable layout gets a background. It is white for chosen groups and a
            // gray-white tint for the rest, and it is set on every bind so a reused row never
            // keeps an old color.
            helper.setBackgroundResource(R.id.ll_group, item.isChosen() ? R.color.bg_color_white : R.color.bg_color_gray_white_tint);
        }
    }
}
