/*
 * Binds each quality-reject entry from the paged list result into one row of the
 * cnc_rv_item_mac_det_quality layout. It copies the entry's text fields into the row's views and
 * hides the remark row and the picture icon when their source strings are empty.
 */
package com.belnoria.xiaozhuge.cnc.quality.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.quality.model.CNC_GetQualityListResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CNC_MachineDetailQualityRvAdapter extends RvQuickAdapter<CNC_GetQualityListResult.DataArrayEntity, BaseViewHolder> {
    public CNC_MachineDetailQualityRvAdapter(List<CNC_GetQualityListResult.DataArrayEntity> data) {
        super(R.layout.cnc_rv_item_mac_det_quality, data);
    }

    /**
     * Returns an empty array, so this adapter declares no nested view ids.
     */
    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CNC_GetQualityListResult.DataArrayEntity item) {
        // rejectsNumber is a String, so it goes to the text overload rather than being read as a
        // resource id; TextUtils.isEmpty treats null and "" alike, so either one hides the remark
        // row or the picture icon.
        holder.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_reason, item.getRejectsReason())
                .setText(R.id.tv_mac, item.getMachineName())
                .setText(R.id.tv_bad_qty_num, item.getRejectsNumber())
                .setText(R.id.tv_procedure_type, item.getProcessType())
                .setText(R.id.tv_desc, item.getRemarks())
                .setGone(R.id.ll_remark, TextUtils.isEmpty(item.getRemarks()))
                .setText(R.id.tv_enter_time, item.getEntryTime())
                .setGone(R.id.iv_has_pic, TextUtils.isEmpty(item.getImages()));
    }
}
