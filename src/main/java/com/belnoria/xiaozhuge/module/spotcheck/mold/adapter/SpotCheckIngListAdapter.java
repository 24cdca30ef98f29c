/*
 * Binds in-progress mold spot-check tasks to rows with the mold, check type, number, template,
 * time, last inspector and optional device name, plus a progress bar and a progress text. Progress
 * comes from two counts on the item: inspected items and total items. The picture slot depends on
 * isMergeTask(). Merged tasks get a fixed drawable, and the others load the mold picture through
 * OSSGlide at a square size computed once in the constructor. Row scaling and the number label
 * icon are set once per created holder.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.widget.ImageView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import screen.ScreenUtils2;

/**
 * 模具巡检单  进行中
 */
public class SpotCheckIngListAdapter extends RvQuickAdapter<MoldSpotCheckTaskListResult, BaseViewHolder> {

    private final int imageSize;

    public SpotCheckIngListAdapter(@Nullable List<MoldSpotCheckTaskListResult> data) {
        super(R.layout.rv_itme_device_spot_check_ing, data);
        imageSize = ScreenUtils2.getScaledSize(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldSpotCheckTaskListResult item) {
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName())
                .setText(R.id.tv_time, item.getCheckTime())
                .setText(R.id.tv_person, item.getLastProsecutor())
                .setGone(R.id.iv_device_name, TextUtils.isEmpty(item.getDeviceName()))
                .setGone(R.id.tv_device_name, TextUtils.isEmpty(item.getDeviceName()))
                .setText(R.id.tv_device_name, item.getDeviceName());

        ZzHorizontalProgressBar progressBar = helper.getView(R.id.progressBar);
        // The bar spans up to getTotalQtyTestItems() and is filled to getQtyInspected(); for
        // example, 3 inspected out of 10 items fills three tenths of it.
        progressBar.setMax(item.getTotalQtyTestItems());
        progressBar.setProgress(item.getQtyInspected());

        TextView tvProgress = helper.getView(R.id.tv_progress);
        // The format string receives the inspected count first and the total second, so 3 and 10
        // fill its two placeholders in that order.
        tvProgress.setText(String.format(getContext().getString(R.string.inspection_process_format_without_term),
                item.getQtyInspected(),
                item.getTotalQtyTestItems()));

        // Merge rows always show the fixed placeholder drawable and start no picture load. A load
        // still pending from the row's earlier check is cleared first, so it cannot replace it
        // (through a view target, which finds the request under the tag id the app sets).
        Glide.with(getContext()).clear(new BitmapImageViewTarget((ImageView) helper.getView(R.id.iv_pic)));
        if (item.isMergeTask()) { // 合并任务
            helper.setImageResource(R.id.iv_pic, R.drawable.moju_pic_yuanjiao_v1);
        } else {
            // Non-merged rows load getMoldPic() as an imageSize square with rounded corners,
            // showing the same drawable the merged branch uses as the placeholder while loading.
            OSSGlide.with(getContext())
                    .load(item.getMoldPic())
                    .override(imageSize, imageSize)
                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                    .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                    .into((ImageView) helper.getView(R.id.iv_pic));
        }
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        // Set once per holder, because the number label icon is the same for every item.
        holder.setImageResource(R.id.iv_number_label, R.drawable.mojubianhao_v1);
        return holder;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
