/*
 * Binds each option setting's name into the tv_name text of an rv_item_options_setting row for a
 * RecyclerView; no other field of the entity is shown.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.OptionSettingEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class OptionSettingAdapter extends RvBaseAdapter<OptionSettingEntity> {

    public OptionSettingAdapter(Context context, List<OptionSettingEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_options_setting;
    }

    @Override
    protected void fillData(ViewHolder holder, OptionSettingEntity d, int position) {
        holder.setText(R.id.tv_name, d.getName());
    }

}
