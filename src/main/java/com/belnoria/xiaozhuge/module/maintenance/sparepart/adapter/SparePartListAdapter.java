/*
 * Lists the spare parts of a group in a single layout. Each row shows the name and part number and
 * a spec line that is hidden when empty, with the selected part colored blue. No child views are
 * registered for clicks.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.SparePartGroupEntity;

public class SparePartListAdapter extends RvQuickAdapter<SparePartGroupEntity.SparePartEntity, BaseViewHolder> {
    public SparePartListAdapter() {
        super(R.layout.rv_item_spare_part_child);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SparePartGroupEntity.SparePartEntity item) {
        // The name and number are joined with " | ": name N and number M give "N | M", no number
        // gives "N", and no name gives " | M".
        helper.setText(R.id.tv_name,
                (TextUtils.isEmpty(item.getSpareName()) ? "" : item.getSpareName()) +
                        (TextUtils.isEmpty(item.getSpareNum()) ? "" : " | " + item.getSpareNum()))
                .setText(R.id.tv_spec, item.getSpec())
                .setGone(R.id.tv_spec, TextUtils.isEmpty(item.getSpec()));

        // Both branches set the colors, because reused row views would otherwise keep the previous
        // row's selection colors.
        if (item.isSelect()) {
            helper.setTextColor(R.id.tv_name, ResourceUtils.getColor(R.color.bg_color_blue))
                    .setTextColor(R.id.tv_spec, ResourceUtils.getColor(R.color.bg_color_blue));
        } else {
            helper.setTextColor(R.id.tv_name, ResourceUtils.getColor(R.color.text_color_333))
                    .setTextColor(R.id.tv_spec, ResourceUtils.getColor(R.color.text_color_999));
        }
    }
}
