/*
 * Binds material labels into the second row layout, showing name and number joined by " | " and
 * the formatted label code. An anchor mark is hidden once the material is fully bound, so it
 * appears only on rows still needing binding.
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

public class MaterialListAdapter extends RvQuickAdapter<MaterialEntity.LabelListEntity, BaseViewHolder> {
    public MaterialListAdapter() {
        super(R.layout.rv_item_material_bar_code2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialEntity.LabelListEntity bean) {

        // setGone is re-applied on every bind, so a recycled row never keeps the previous row's
        // mark state.
        holder.setText(R.id.tv_material_name_and_no, StringUtils.concatWithSeparator(bean.getMaterialName(),
                bean.getMaterialNo(), " | "))
                .setText(R.id.tv_material_bar_code, String.format(ResourceUtils.getString(R.string.material_code_label), bean.getLabelCode()))
                .setGone(R.id.anchor_mark, bean.isBindedAll());
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // An empty array means no child views are registered as click targets.
        return new int[0];
    }
}
