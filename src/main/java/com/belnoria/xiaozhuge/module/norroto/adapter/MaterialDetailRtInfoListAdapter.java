/*
 * Binds one row per task entry of a material's return detail, showing product name and number, the
 * returned quantity with its unit, plan number, machine name and batch number. Each row is filled
 * by convert from its own item alone, with no state shared between rows.
 */
package com.belnoria.xiaozhuge.module.norroto.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;

public class MaterialDetailRtInfoListAdapter extends
        RvQuickAdapter<NorroToDetailEntity.MaterialInfoEntity.TaskInfoEntity, BaseViewHolder> {
    /**
     * Every row inflates the same task-detail item layout.
     */
    public MaterialDetailRtInfoListAdapter() {
        super(R.layout.rv_item_material_rt_task_detail_list);
    }

    /**
     * Returns an empty array, so no child view ids of this row are listed.
     */
    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder,
                           NorroToDetailEntity.MaterialInfoEntity.TaskInfoEntity item) {
        // Each optional line's icon and its text are switched together, so a row with an empty
        // machine name shows neither the machine icon nor its text; the title joins name and
        // number with " | ", e.g. "Bolt" and "M8" give "Bolt | M8".
        holder.setText(R.id.tv_name_and_no,
                item.getProductName() + " | " + item.getProductNo())
                .setText(R.id.tv_return_num,
                        ResourceUtils.getString(R.string.material_return_label) + item.getActualReturnNum() + " " + item.getUnit())
                .setText(R.id.tv_task_no, item.getPlanNo())
                .setText(R.id.tv_mac_name, item.getMachineName())
                .setText(R.id.tv_picihao, item.getBatchNo())
                .setVisible(R.id.iv_task_no, !TextUtils.isEmpty(item.getTaskNo()))
                .setVisible(R.id.tv_task_no, !TextUtils.isEmpty(item.getTaskNo()))
                .setVisible(R.id.iv_mac_name, !TextUtils.isEmpty(item.getMachineName()))
                .setVisible(R.id.tv_mac_name, !TextUtils.isEmpty(item.getMachineName()))
                .setVisible(R.id.iv_picihao, !TextUtils.isEmpty(item.getBatchNo()))
                .setVisible(R.id.tv_picihao, !TextUtils.isEmpty(item.getBatchNo()));

    }
}
