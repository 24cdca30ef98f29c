/*
 * Binds each quality record to a rv_item_mac_det_quality row. Product, reason, machine, reject
 * count, remark and entry time are set as text. The remark block is hidden when the remark is
 * empty, and the picture marker is hidden when the record has no images.
 */
package com.belnoria.xiaozhuge.module.quality.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.quality.model.GetQualityListResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MachineDetailQualityRvAdapter extends RvQuickAdapter<GetQualityListResult.DataArrayEntity, BaseViewHolder> {


    public MachineDetailQualityRvAdapter(List<GetQualityListResult.DataArrayEntity> data) {
        super(R.layout.rv_item_mac_det_quality, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetQualityListResult.DataArrayEntity item) {
        // setGone with true hides the view, so a record with an empty remark or an empty images
        // string loses that part of the row.
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_reason, item.getRejectsReason())
                .setText(R.id.tv_mac, item.getMachineName())
                .setText(R.id.tv_bad_qty_num, item.getRejectsNumber())
                .setText(R.id.tv_desc, item.getRemarks())
                .setGone(R.id.ll_remark, TextUtils.isEmpty(item.getRemarks()))
                .setText(R.id.tv_enter_time, item.getEntryTime())
                .setGone(R.id.iv_has_pic, TextUtils.isEmpty(item.getImages()));
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // No child view ids are listed for these rows.
        return new int[0];
    }
}
