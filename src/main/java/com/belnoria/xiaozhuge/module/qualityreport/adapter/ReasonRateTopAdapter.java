/*
 * Binds defect reasons into rate rows with a dot tinted by the entry's colour, the reason name and
 * its percent shown to two decimals. Unlike the count adapters it keeps no scale state, so each
 * row depends only on its own item.
 */
package com.belnoria.xiaozhuge.module.qualityreport.adapter;

import android.content.res.ColorStateList;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.qualityreport.model.ReasonSortEntity;

import java.util.List;

import screen.ScreenUtils2;

public class ReasonRateTopAdapter extends BaseQuickAdapter<ReasonSortEntity.ReasonEntity, BaseViewHolder> {
    /**
     * Five opaque ARGB colours, each with FF as its top byte.
     */
    public static final int[] colors = new int[]{0xFF3A559B, 0xFF0A84FF, 0xFF73D13D, 0xFFEC403B, 0xFFFAAD14};

    public ReasonRateTopAdapter(@Nullable List<ReasonSortEntity.ReasonEntity> data) {
        super(R.layout.rv_item_quality_report_reason_rate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReasonSortEntity.ReasonEntity item) {
        AppCompatImageView imageView = helper.getView(R.id.iv_dot);
        // The entity's color is transient, so it comes from setColor and not from JSON; left unset
        // it is 0, a fully transparent tint.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(item.getColor()));
        // The pattern "#0.00" forces two decimals, e.g. 7.5 shows as 7.50%.
        helper.setText(R.id.tv_reason, item.getName())
                .setText(R.id.tv_rate, NumberFormatUtils.formatFloat(item.getPercent(), "#0.00") + "%");
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int layoutResId) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, layoutResId);
        ScreenUtils2.adapt(holder.itemView);
        return holder;
    }
}
