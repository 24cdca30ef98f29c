/*
 * Binds each pill entry's chosen flag to the cb_choose checkbox of an rv_item_pills_get row; that
 * flag is the only field shown, and it is reapplied on each bind.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.PillsGetEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class PillsAdapter extends RvBaseAdapter<PillsGetEntity> {
    public PillsAdapter(Context context, List<PillsGetEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_pills_get;
    }

    @Override
    protected void fillData(ViewHolder holder, PillsGetEntity d, int position) {
        holder.setChecked(R.id.cb_choose, d.isChoosed());
    }

}
