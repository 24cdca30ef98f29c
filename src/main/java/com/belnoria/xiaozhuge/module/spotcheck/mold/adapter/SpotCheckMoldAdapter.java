/*
 * Binds the molds listed for a device to rows showing the mold name, mold number and a production
 * status label. The label's text, colour and background are chosen on each bind from the item's
 * status string. No ScreenUtils2 scaling or holder setup is done here, and the adapter reports no
 * nest view ids.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.MoldListForDeviceResult;

import java.util.List;

/**
 * 巡检模具列表
 */
public class SpotCheckMoldAdapter extends RvQuickAdapter<MoldListForDeviceResult, BaseViewHolder> {

    public SpotCheckMoldAdapter(@Nullable List<MoldListForDeviceResult> data) {
        super(R.layout.rv_item_spot_check_mold, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldListForDeviceResult item) {
        helper.setText(R.id.tv_mold_name, item.getMoldName())
                .setText(R.id.tv_mold_no, item.getMoldNo());

        // The status label is restyled on every bind. The default branch resets its text and
        // background, so a recycled row does not keep a previous mold's status.
        TextView tvStatus = helper.getView(R.id.tv_status);
        // getStatus() must be non-null, since switching on a null String throws. Only "0"
        // (waiting) and "1" (producing) restyle the label. Any other value clears its text and
        // background.
        switch (item.getStatus()) {
            case "0": // 待产
                tvStatus.setText(getContext().getString(R.string.wait_produce));
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
                tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_produce_wait_radius_3dp);
                break;
            case "1":// 在产
                tvStatus.setText(getContext().getString(R.string.produce_now));
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.text_color_green));
                tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_produce_now_radius_3dp);
                break;
            default:
                tvStatus.setText("");
                tvStatus.setBackground(null);
                break;

        }

    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Unlike the task list adapters, which return the id of iv_pic, this one returns null.
        return null;
    }
}
