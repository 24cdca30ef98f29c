/*
 * Binds finished mold spot-check tasks to rows that show the mold, check type, number, template,
 * check time, last inspector and optional device name, plus a rounded mold picture loaded through
 * OSSGlide. Status badges are toggled per item: the pass label, the waste icon and the error icon
 * each appear only when their condition holds. The row view is scaled and the static number icon
 * is set once per holder, while convert refills everything else on each bind.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.widget.ImageView;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 模具巡检单 已完成
 */
public class SpotCheckEndListAdapter extends RvQuickAdapter<MoldSpotCheckTaskListResult, BaseViewHolder> {

    private final int imageSize;

    public SpotCheckEndListAdapter(@Nullable List<MoldSpotCheckTaskListResult> data) {
        super(R.layout.rv_itme_device_spot_check_end, data);
        // Computed once here and used as both the override width and height of every picture load,
        // so all rows request the same square size.
        imageSize = ScreenUtils2.getScaledSize(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldSpotCheckTaskListResult item) {
        // Check type is cut before its first "班", so "早班巡检" shows "早". The pass label shows only
        // when getReviewType() is exactly 1, and iv_waste and iv_error stay hidden unless
        // isWasted() or isError() is true.
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName())
                .setText(R.id.tv_time, item.getCheckTime())
                .setGone(R.id.tv_check_pass, item.getReviewType() != 1)
                .setText(R.id.tv_person, item.getLastProsecutor())
                .setGone(R.id.iv_waste, !item.isWasted())
                .setGone(R.id.iv_device_name, TextUtils.isEmpty(item.getDeviceName()))
                .setGone(R.id.tv_device_name, TextUtils.isEmpty(item.getDeviceName()))
                .setText(R.id.tv_device_name, item.getDeviceName())
                .setGone(R.id.iv_error, !item.isError());

        OSSGlide.with(getContext())
                .load(item.getMoldPic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        holder.setImageResource(R.id.anchor5, R.drawable.mojubianhao_v1);
        return holder;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
