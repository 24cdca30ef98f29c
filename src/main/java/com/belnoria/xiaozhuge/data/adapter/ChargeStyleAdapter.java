/*
 * Binds charge style entities to rows with an icon, a name and a checkbox.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.ChargeStyleEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class ChargeStyleAdapter extends RvBaseAdapter<ChargeStyleEntity> {

    public ChargeStyleAdapter(Context context, List<ChargeStyleEntity> data) {
        super(context, data);
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, ChargeStyleEntity data, int position) {
        // The checkbox is set from isChoosed on every bind, so the chosen state is kept in the
        // entity and not in the row.
        holder.setImageResource(R.id.iv_pay_style, data.getDrawableId())
                .setText(R.id.tv_pay_style, data.getName())
                .setChecked(R.id.cb_pay_style, data.isChoosed());
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.rv_item_pay_style;
    }
}
