/*
 * Binds one row per material for the return-storage view, showing its storage location and storage
 * remark only when present, and the stored quantity with its unit. The quantity is coloured by
 * comparing the stored amount with the returned amount of the same item, so each row depends only
 * on its own entity.
 */
package com.belnoria.xiaozhuge.module.norroto.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;

import screen.ScreenUtils;

public class MaterialDetailRtStorageListAdapter extends
        RvQuickAdapter<NorroToDetailEntity.MaterialInfoEntity, BaseViewHolder> {
    public MaterialDetailRtStorageListAdapter() {
        super(R.layout.rv_item_material_rt_storage_list);
    }
    @Nullable
    @Override
    public int[] getNestViewIds() { return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, NorroToDetailEntity.MaterialInfoEntity item) {
        // ll_info is hidden only when both seat number and remark are empty, since !(!a || !b)
        // equals a && b; with a seat number but no remark the block stays and only its note part
        // is hidden. The count turns red only when both quantities are non-empty and the stored
        // value parses below the returned one, e.g. stored "3" against returned "5"; equal or
        // larger values, or a missing value, give the 333 text colour.
        holder.setText(R.id.tv_wl_name_and_no, item.getMaterialName() + " | " + item.getMaterialNo())
                .setGone(R.id.ll_info, !(!TextUtils.isEmpty(item.getSeatNum()) || !TextUtils.isEmpty(item.getStorageRemark())))
                .setGone(R.id.ll_info_storage, TextUtils.isEmpty(item.getSeatNum()))
                .setGone(R.id.ll_info_note, TextUtils.isEmpty(item.getStorageRemark()))
                .setText(R.id.tv_info_storage, item.getSeatNum())
                .setText(R.id.tv_info_note, item.getStorageRemark())
                .setGone(R.id.tv_num, false)
                .setText(R.id.tv_num,  ScreenUtils.getString(R.string.in_text) + " " + item.getAllStorageNum() + " " + item.getUnit())
                .setTextColor(R.id.tv_num,  ScreenUtils.getColor(
                        !TextUtils.isEmpty(item.getActualReturnNum()) && !TextUtils.isEmpty(item.getAllStorageNum()) && Float.parseFloat(item.getAllStorageNum()) < Float.parseFloat(item.getActualReturnNum())
                                ? R.color.text_color_red : R.color.text_color_333))
        ;
    }
}
