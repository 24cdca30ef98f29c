/*
 * Lists downtime records on the stop page, one DowntimeRecordResult per rv_item_mac_det_stop row.
 * A flag fixed in the constructor decides whether the machine name column is visible. convert
 * swaps an empty reason for a grey placeholder text. getNestViewIds hands the ll_stop_reason id to
 * RvQuickAdapter.
 */
package com.belnoria.xiaozhuge.module.stop.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stop.model.DowntimeRecordResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 停机页停机记录
 */
public class MachineDetailStopRvAdapter extends RvQuickAdapter<DowntimeRecordResult, BaseViewHolder> {

    /**
     * Fixed at construction. When true (the list of all machines), every row shows tv_mac_name.
     */
    private final boolean showMachineName;

    public MachineDetailStopRvAdapter(boolean showMachineName, @Nullable List<DowntimeRecordResult> data) {
        super(R.layout.rv_item_mac_det_stop, data);
        this.showMachineName = showMachineName;
    }

    @Override
    protected void convert(BaseViewHolder helper, DowntimeRecordResult item) {
        // The name text is set even when the view is then hidden. Both the color and the text of
        // tv_stop_reason are set on each branch, so a recycled row never keeps the previous item's
        // look. TextUtils.isEmpty treats null and "" alike, and either one gives text_color_ccc
        // with reason_not_fill, while any non-empty reason is shown as given in text_color_333.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setGone(R.id.tv_mac_name, !showMachineName)
                .setText(R.id.tv_start_time, item.getStartTime())
                .setText(R.id.tv_end_time, item.getEndTime())
                .setText(R.id.tv_stop_duration, item.getStopDuration())
                .setText(R.id.tv_status, item.getStatus())
                .setTextColorRes(R.id.tv_stop_reason, TextUtils.isEmpty(item.getReason()) ?
                        R.color.text_color_ccc : R.color.text_color_333)
                .setText(R.id.tv_stop_reason, TextUtils.isEmpty(item.getReason()) ?
                        getContext().getString(R.string.reason_not_fill) : item.getReason());
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Returns a new array holding only ll_stop_reason on each call.
        return new int[]{R.id.ll_stop_reason};
    }
}
