/*
 * Binds material labels into rows that show material name and number joined by " | " and the
 * formatted label code, always with the delete and edit icons visible. containsLabelCode lets
 * callers test for a label code before adding it again.
 */
package com.belnoria.xiaozhuge.module.materialbinding.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;

public class MaterialLabelListAdapter extends RvQuickAdapter<MaterialEntity.LabelListEntity, BaseViewHolder> {
    public MaterialLabelListAdapter() {
        super(R.layout.rv_item_material_bar_code);
    }

    /**
     * Scans every row in order and compares with equals, so matching is exact and case-sensitive,
     * and a row with a null code never matches.
     */
    public boolean containsLabelCode(@NonNull String labelCode) {
        for (MaterialEntity.LabelListEntity labelListEntity : getData()) {
            if (labelCode.equals(labelListEntity.getLabelCode())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Delete and edit are listed here, and convert always shows them.
        return new int[]{R.id.iv_delete, R.id.iv_edit, R.id.iv_pic};
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialEntity.LabelListEntity bean) {

        // The icons are explicitly set visible on every bind, so a recycled holder always shows
        // them.
        holder.setText(R.id.tv_material_name_and_no, StringUtils.concatWithSeparator(bean.getMaterialName(),
                bean.getMaterialNo(), " | "))
                .setText(R.id.tv_material_bar_code, String.format(ResourceUtils.getString(R.string.material_code_label), bean.getLabelCode()))
                .setGone(R.id.iv_delete, false)
                .setGone(R.id.iv_edit, false);
    }


}
