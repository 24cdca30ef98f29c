/*
 * Binds each quality-inspection record to one row of the machine-detail list, copying its string
 * fields into text views and hiding optional parts when their source strings are empty. The count
 * area shows the product unique code when one exists and otherwise the reject number, each with
 * its own icon.
 */
package com.belnoria.xiaozhuge.assembly.quality.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_GetQualityListResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @desc: 机台详情 品质检测列表 adapter
 */
public class ASSY_MachineDetailQualityRvAdapter extends RvQuickAdapter<ASSY_GetQualityListResult.DataArrayEntity, BaseViewHolder> {

    public ASSY_MachineDetailQualityRvAdapter(List<ASSY_GetQualityListResult.DataArrayEntity> data) {
        super(R.layout.assembly_rv_item_mac_det_quality, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ASSY_GetQualityListResult.DataArrayEntity material) {
        // TextUtils.isEmpty treats null and "" alike, so a record with no remarks or no images
        // hides the whole remark row or the picture marker.
        baseViewHolder.setText(R.id.tv_product_name, material.getProductName())
                .setText(R.id.tv_reason, material.getRejectsReason())
                .setText(R.id.tv_mac, material.getMachineName())
                .setText(R.id.tv_procedure_type, material.getProcessType())
                .setText(R.id.tv_desc, material.getRemarks())
                .setGone(R.id.ll_remark, TextUtils.isEmpty(material.getRemarks()))
                .setText(R.id.tv_enter_time, material.getEntryTime())
                .setGone(R.id.iv_has_pic, TextUtils.isEmpty(material.getImages()));

        AppCompatImageView imgCount = baseViewHolder.getView(R.id.iv_bad_qty_and_code);
        TextView tvCount = baseViewHolder.getView(R.id.tv_bad_qty_and_code);
        // The unique code wins: a record with a code and rejectsNumber "3" shows the code icon and
        // the code, never 3.
        if (!TextUtils.isEmpty(material.getUniqueProductCode())) {
            imgCount.setImageResource(R.drawable.ic_weiyima);
            tvCount.setText(material.getUniqueProductCode());
        } else {
            imgCount.setImageResource(R.drawable.ic_shuliang_v1);
            tvCount.setText(material.getRejectsNumber());
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
