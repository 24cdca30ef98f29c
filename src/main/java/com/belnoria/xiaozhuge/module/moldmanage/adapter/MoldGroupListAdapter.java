/*
 * Binds each mold category's group name into a product-group row layout, with the initial list
 * passed straight to the base adapter.
 */
package com.belnoria.xiaozhuge.module.moldmanage.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldClassifyEntity;

import java.util.List;

public class MoldGroupListAdapter extends RvQuickAdapter<MoldClassifyEntity, BaseViewHolder> {

    public MoldGroupListAdapter(@Nullable List<? extends MoldClassifyEntity> data) {
        super(R.layout.rv_product_group_item_2, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldClassifyEntity item) {
        //分组名称
        helper.setText(R.id.tv_group, item.getGroupName());
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

}
