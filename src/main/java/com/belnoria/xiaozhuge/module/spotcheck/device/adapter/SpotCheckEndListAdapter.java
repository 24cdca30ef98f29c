/*
 * Binds finished spot-check tasks to rows showing device details, check time, last inspector and
 * status marks, plus a device picture loaded through OSSGlide. For each row, convert fills the
 * text and toggles the pass label and the wasted and error marks. It then starts the picture load
 * at a fixed scaled size with rounded corners. getNestViewIds returns the picture view's id to the
 * RvQuickAdapter base.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils;

public class SpotCheckEndListAdapter extends RvQuickAdapter<SpotCheckTaskListResult, BaseViewHolder> {
    /**
     * Picture edge in pixels: 115 design units scaled once for each adapter. The override asks for
     * this square, so every row's picture is decoded to the same bounds.
     */
    private final int imageSize = ScreenUtils.scaleSize(115);

    public SpotCheckEndListAdapter(@Nullable List<SpotCheckTaskListResult> data) {
        super(R.layout.rv_itme_device_spot_check_end, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpotCheckTaskListResult item) {
        // Each setGone hides its view while its flag is true. That hides the pass label unless
        // review type is 1, and the wasted and error marks unless those flags are set.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName())
                .setText(R.id.tv_time, item.getCheckTime())
                .setGone(R.id.tv_check_pass, item.getReviewType() != 1)
                .setText(R.id.tv_person, item.getLastProsecutor())
                .setGone(R.id.iv_waste, !item.isWasted())
                .setGone(R.id.iv_error, !item.isError());

        // The placeholder shows while the load runs, and the corner radius is 10 design units
        // scaled the same way as the picture size.
        OSSGlide.with(getContext())
                .load(item.getDevicePic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.scaleSize(10)))
                .placeholder(R.drawable.shebei_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Only the picture view is listed, and a new array is built on each call.
        return new int[]{R.id.iv_pic};
    }
}
