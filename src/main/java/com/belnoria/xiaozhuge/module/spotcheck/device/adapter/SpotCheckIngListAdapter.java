package com.belnoria.xiaozhuge.module.spotcheck.device.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils;

public class SpotCheckIngListAdapter extends RvQuickAdapter<SpotCheckTaskListResult, BaseViewHolder> {
    private final int imageSize = ScreenUtils.scaleSize(115);

    public SpotCheckIngListAdapter(@Nullable List<SpotCheckTaskListResult> data) {
        super(R.layout.rv_itme_device_spot_check_ing, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpotCheckTaskListResult item) {
        // Only the text before the first "班" of the check type is shown.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName())
                .setText(R.id.tv_time, item.getCheckTime())
                .setText(R.id.tv_person, item.getLastProsecutor());

        // The maximum is the total item count and the progress is the inspected count. For
        // example, 3 inspected of 10 fills three tenths of the bar.
        ZzHorizontalProgressBar progressBar = helper.getView(R.id.progressBar);
        progressBar.setMax(item.getTotalQtyTestItems());
        progressBar.setProgress(item.getQtyInspected());

        final TextView tv_progress = helper.getView(R.id.tv_progress);
        // The inspected count is passed first and the total second, so the text matches the bar.
        tv_progress.setText(String.format(getContext().getString(R.string.inspection_process_format_without_term),
                item.getQtyInspected(), item.getTotalQtyTestItems()));

        // Merge tasks always get the fixed drawable and no remote picture is requested. Other
        // tasks load the device picture at imageSize with rounded corners. A load still pending
        // from the row's earlier task is cleared first, so it cannot replace this task's picture
        // (through a view target, which finds the request under the tag id the app sets).
        Glide.with(getContext()).clear(new BitmapImageViewTarget((ImageView) helper.getView(R.id.iv_pic)));
        if (item.isMergeTask()) {
            helper.setImageResource(R.id.iv_pic, R.drawable.shebei_pic_yuanjiao_v1);
        } else {
            OSSGlide.with(getContext())
                    .load(item.getDevicePic())
                    .override(imageSize, imageSize)
                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.scaleSize(10)))
                    .placeholder(R.drawable.shebei_pic_yuanjiao_v1)
                    .into((ImageView) helper.getView(R.id.iv_pic));
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
