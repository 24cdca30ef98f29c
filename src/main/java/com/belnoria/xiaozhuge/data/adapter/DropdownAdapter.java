/*
 * Binds each dropdown entry's name into a row and shades the row grey-white when the entry is
 * chosen, white otherwise; the background is set on every bind so a recycled row never keeps a
 * previous highlight.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class DropdownAdapter extends RvBaseAdapter<DropdownItem> {

    public DropdownAdapter(Context context, List<DropdownItem> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_mac_list_menu;
    }

    @Override
    protected void fillData(ViewHolder holder, DropdownItem d, int position) {
        holder.setText(R.id.tv_mac_name, d.getName())
                .setBackgroundResource(R.id.tv_mac_name, d.isChosen() ? R.color.bg_color_gray_white_tint : R.color.bg_color_white);
    }

}
