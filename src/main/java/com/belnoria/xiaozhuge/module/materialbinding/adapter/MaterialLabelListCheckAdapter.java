/*
 * Binds material labels for the checking screen, showing name and number, the formatted label code
 * and a status icon coloured by whether the label is verified. Only the picture view is offered as
 * a nested click target.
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

/**
 * 核对物料标签列表
 */
public class MaterialLabelListCheckAdapter extends RvQuickAdapter<MaterialEntity.LabelListEntity, BaseViewHolder> {

    public MaterialLabelListCheckAdapter() {
        super(R.layout.rv_item_material_bar_code);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialEntity.LabelListEntity bean) {

        // The status icon is made visible on each bind; the green drawable is used when the
        // verification flag is true, otherwise the yellow one.
        holder.setText(R.id.tv_material_name_and_no, StringUtils.concatWithSeparator(bean.getMaterialName(),
                bean.getMaterialNo(), " | "))
                .setText(R.id.tv_material_bar_code, String.format(ResourceUtils.getString(R.string.material_code_label), bean.getLabelCode()))
                .setGone(R.id.iv_status, false)
                .setImageResource(R.id.iv_status, bean.isVerificationStats() ? R.drawable.ic_biaoqian_lv : R.drawable.ic_biaoqian_huang);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Only the picture reacts to child clicks here; rows have no delete or edit actions.
        return new int[]{R.id.iv_pic};
    }
}
