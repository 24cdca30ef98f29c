/*
 * Supplies rows in the pay-details layout for a list of fee detail entities, with the same layout
 * at every position.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.FeeCenterMingXiEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class PayDetailsAdapter extends RvBaseAdapter<FeeCenterMingXiEntity> {
    public PayDetailsAdapter(Context context, List<FeeCenterMingXiEntity> data) {
        super(context, data);
    }

    @Override
    protected void fillData(ViewHolder holder, FeeCenterMingXiEntity data, int position) {

    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.rv_item_pay_details;
    }
}
