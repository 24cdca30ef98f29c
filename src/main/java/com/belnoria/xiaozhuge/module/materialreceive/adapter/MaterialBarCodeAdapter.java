/*
 * Binds each material label row with a "name | number" title and the label code after a localized
 * caption. Its delete and edit icons follow the showActions flag given at construction.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;

import java.util.List;

public class MaterialBarCodeAdapter extends RvQuickAdapter<MaterialEntity.LabelListEntity, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime; when false, no row shows either the delete or the edit
     * icon.
     */
    private final boolean showActions;

    public MaterialBarCodeAdapter(@Nullable List<? extends MaterialEntity.LabelListEntity> data, boolean showActions) {
        super(R.layout.rv_item_material_bar_code, data);
        this.showActions = showActions;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialEntity.LabelListEntity item) {
        String materialName = String.format("%s | %s", item.getMaterialName(), item.getMaterialNo());
        // Edit appears only when showActions is on and the label is a system one; with showActions
        // true and isSystem() false, delete shows but edit is hidden.
        helper.setText(R.id.tv_material_name_and_no, materialName)
                .setText(R.id.tv_material_bar_code,
                                getContext().getString(R.string.material_uuid_text) + ": " + item.getLabelCode())
                .setGone(R.id.iv_delete, !showActions)
                .setGone(R.id.iv_edit, !(showActions && item.isSystem()));
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete, R.id.iv_pic, R.id.iv_edit};
    }
}
