/*
 * Binds plan entries into list rows: text fields, sections shown or hidden by the sub-product and
 * urgent flags, a state tag styled by state code, and a rounded product image. Every image is
 * decoded to the same square size, scaled once from 100. `getNestViewIds` returns the product
 * image and the details link, which are the two ids the search screen's child-click handler
 * switches on. The details link is underlined once, when its holder is created, instead of on
 * every bind.
 */
package com.belnoria.xiaozhuge.module.plan.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.module.plan.model.PlanListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 计划列表适配器
 */
public class PlanListAdapter extends RvQuickAdapter<PlanListResult.PlanListEntity, BaseViewHolder> {

    /**
     * Static, so every instance shares it; each constructor recomputes
     * `ScreenUtils2.scaleValue(100)` and overwrites the shared value.
     */
    private static int itemImageSize;
    /**
     * Used for strings, colours and image loading, so it must outlive the list it feeds.
     */
    private final Context context;

    public PlanListAdapter(Context context, @Nullable List<PlanListResult.PlanListEntity> data) {
        super(R.layout.rv_item_plan_list, data);
        this.context = context;
        itemImageSize = ScreenUtils2.scaleValue(100);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanListResult.PlanListEntity item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_assign_task, item.getAssignedTask())
                .setText(R.id.tv_plan_qty, item.getPlannedQuantity())
                .setText(R.id.tv_non_assign_qty, item.getUnallocatedQty())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setText(R.id.tv_order_no, item.getOrderNo())
                .setText(R.id.tv_time, item.getDate())
                .setGone(R.id.tv_bom, !item.isSubProducts())
                .setGone(R.id.ll_assign_qty, item.isSubProducts())
                .setGone(R.id.ll_assign_details, item.isSubProducts())
                .setGone(R.id.iv_haste, !item.isUrgent());

        TextView tvState = helper.getView(R.id.tv_state);

        // "0", "1" and "2" map to not allocated, allocated and finished. Any other value, null
        // included, falls through to the green allocating style.
        if ("0".equals(item.getState())) {
            tvState.setText(context.getString(R.string.non_allocation));
            tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            tvState.setTextColor(ContextCompat.getColor(context, R.color.text_color_yellow));
        } else if ("1".equals(item.getState())) {
            tvState.setText(context.getString(R.string.done_allocation));
            tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
            tvState.setTextColor(ContextCompat.getColor(context, R.color.text_color_water_blue));
        } else if ("2".equals(item.getState())) {
            tvState.setText(context.getString(R.string.finished));
            tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
            tvState.setTextColor(ContextCompat.getColor(context, R.color.text_color_bf));
        } else {
            tvState.setText(context.getString(R.string.allocate_ing));
            tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
            tvState.setTextColor(ContextCompat.getColor(context, R.color.bg_color_green));
        }

        ImageView ivProduct = helper.getView(R.id.iv_product);
        // Loads the product image with corners rounded to `scaleValue(10)` and a placeholder,
        // decoded to an `itemImageSize` square so each row's image takes the same size.
        OSSGlide.with(context).load(item.getUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleValue(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .override(itemImageSize, itemImageSize)
                .into(ivProduct);
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Returns a new array on each call, so a caller that changes it cannot affect later calls.
        return new int[]{R.id.iv_product, R.id.tv_details};
    }


    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Checked for null so a layout without the details link still binds; the underline is
        // applied once per holder, not on every bind.
        TextView tvDetails = baseViewHolder.getView(R.id.tv_details);
        if (tvDetails != null) {
            TextViewUtils.setUnderlineText(tvDetails);
        }
        return baseViewHolder;
    }
}
