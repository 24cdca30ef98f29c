/*
 * Binds product group rows that show each group's name, in one of two layouts picked once at
 * construction; with showChoice on, each row's background also reflects the entity's chosen flag.
 */
package com.belnoria.xiaozhuge.module.productmanage.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductGroupEntity;

import java.util.List;

public class ProductGroupListAdapter extends RvQuickAdapter<ProductGroupEntity, BaseViewHolder> {

    private final boolean showChoice;

    public ProductGroupListAdapter(@Nullable List<? extends ProductGroupEntity> data, boolean showChoice) {
        // showChoice selects rv_product_group_item, otherwise rv_product_group_item_2; the flag is
        // final, so an adapter never switches layouts later.
        super(showChoice ? R.layout.rv_product_group_item : R.layout.rv_product_group_item_2, data);
        this.showChoice = showChoice;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductGroupEntity item) {
        helper.setText(R.id.tv_group, item.getGroupName());
        if (showChoice) {
            // A chosen group gets white and the rest get the gray tint; without showChoice the
            // background is never set here.
            helper.setBackgroundResource(R.id.ll_group, item.isChosen() ?
                    R.color.bg_color_white : R.color.bg_color_gray_white_tint);
        }

    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

}
