/*
 * Binds the rows of a dropdown list. Each DropdownItem shows its name, in the blue color resource
 * when it is chosen and in the black one otherwise. Every new row view is scaled by ScreenUtils2
 * once, when its holder is created, so binding a row again does not scale it again.
 */
package com.belnoria.xiaozhuge.module.useratereport.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

import screen.ScreenUtils2;

public class PopupDeviceRateTypeAdapter extends BaseQuickAdapter<DropdownItem, BaseViewHolder> {

    public PopupDeviceRateTypeAdapter(int layoutResId, @Nullable List<? extends DropdownItem> data) {
        // The wildcard list is cast to List<DropdownItem> so callers can pass lists typed with
        // DropdownItem subtypes.
        super(layoutResId, (List<DropdownItem>) data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DropdownItem item) {
        helper.setText(R.id.tv_rate, item.getName())
                .setTextColorRes(R.id.tv_rate,
                        item.isChosen() ? R.color.bg_color_blue : R.color.text_color_black);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
