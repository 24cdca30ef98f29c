/*
 * Lists downtime records for rv_item_mac_det_stop, with start, end, duration, status and reason on
 * each row and the machine name shown or hidden by a constructor flag. A missing reason is drawn
 * as a grey placeholder string rather than an empty view, and ll_stop_reason is reported through
 * getNestViewIds.
 */
package com.belnoria.xiaozhuge.assembly.stop.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_DowntimeRecordResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASSY_MachineDetailStopRvAdapter
        extends RvQuickAdapter<ASSY_DowntimeRecordResult, BaseViewHolder> {

    /**
     * When true (the list of all lines), every row shows tv_mac_name. The value is fixed for the
     * adapter's lifetime.
     */
    private final boolean showMachineName;

    public ASSY_MachineDetailStopRvAdapter(boolean showMachineName, @Nullable List<ASSY_DowntimeRecordResult> data) {
        super(R.layout.rv_item_mac_det_stop, data);
        this.showMachineName = showMachineName;
    }

    @Override
    protected void convert(BaseViewHolder holder, ASSY_DowntimeRecordResult item) {
        // The name text is set even when the view is gone, so toggling visibility alone never
        // leaves stale text. TextUtils.isEmpty treats both null and "" as missing; colour and text
        // use the same test, so a missing reason always gets text_color_ccc with reason_not_fill,
        // and any other value gets text_color_333 with the reason itself.
        holder.setText(R.id.tv_mac_name, item.getDeviceName())
                .setGone(R.id.tv_mac_name, !showMachineName)
                .setText(R.id.tv_start_time, item.getStartTime())
                .setText(R.id.tv_end_time, item.getEndTime())
                .setText(R.id.tv_stop_duration, item.getStopDuration())
                .setText(R.id.tv_status, item.getStatus())
                .setTextColorRes(R.id.tv_stop_reason, TextUtils.isEmpty(item.getReason()) ?
                        R.color.text_color_ccc : R.color.text_color_333)
                .setText(R.id.tv_stop_reason,
                        TextUtils.isEmpty(item.getReason()) ?
                                getContext().getString(R.string.reason_not_fill) : item.getReason());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Only the reason container is reported, not the whole row.
        return new int[]{R.id.ll_stop_reason};
    }
}
