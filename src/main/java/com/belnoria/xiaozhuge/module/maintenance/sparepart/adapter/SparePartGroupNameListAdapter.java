/*
 * Lists spare part group names in a single layout. The selected group gets a white background and
 * the others a tinted gray one. No child views are registered for clicks.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.SparePartGroupEntity;

public class SparePartGroupNameListAdapter extends RvQuickAdapter<SparePartGroupEntity, BaseViewHolder> {
    public SparePartGroupNameListAdapter() {
        super(R.layout.rv_item_spare_part_group_name);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SparePartGroupEntity item) {
        helper.setText(R.id.tv_group_name, item.getCategoryName());
        // Both branches set the color, because a reused row view would otherwise keep the previous
        // group's background.
        if (item.isSelect()) {
            helper.setBackgroundColor(R.id.ll_group_name,
                    ResourceUtils.getColor(R.color.bg_color_white));
        } else {
            helper.setBackgroundColor(R.id.ll_group_name,
                    ResourceUtils.getColor(R.color.bg_color_gray_white_tint));
        }
    }
}
