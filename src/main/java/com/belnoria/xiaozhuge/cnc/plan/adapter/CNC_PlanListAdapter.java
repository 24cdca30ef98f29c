/*
 * Binds plan rows: product name, quantity, numbers, start date, urgent and BOM marks, a status
 * label and a rounded product picture. Tapping the picture opens a full preview of it. The
 * underlined details link is left to the screen's child-click handler. The status code picks the
 * label's text, background and colour, and a null or unknown code is shown as allocating.
 */
package com.belnoria.xiaozhuge.cnc.plan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanListResult;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import app.image.ImagePreviewBuilder;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class CNC_PlanListAdapter extends RvQuickAdapter<CNC_PlanListResult, BaseViewHolder> {
    /**
     * Must be a BaseActivity, because loadProductPic casts it; any other context throws
     * ClassCastException when a picture is tapped.
     */
    private final Context context;
    /**
     * Static, so every instance shares it; each constructor sets it again to the same 100 dp.
     */
    private static int itemImageSize;


    public CNC_PlanListAdapter(Context context, @Nullable List<CNC_PlanListResult> data) {
        super(R.layout.cnc_rv_item_plan_list, data);
        this.context = context;
        itemImageSize = ScreenUtils2.dp(100);
    }

  private void loadProductPic(CNC_PlanListResult result,ImageView ivProduct,View view){
      // The preview opens from ivProduct and loads the product picture's URI, showing the large
      // device icon until the picture is ready.
      ImagePreviewBuilder.fromActivity((BaseActivity) context)
              .setImageItems(Uri.parse(result.getProductPic()))
              .setPlaceholder(DeviceImageUtils.getLargeIcon())
              .showFromView(ivProduct);
  }


    @Override
    @NotNull
    public int[] getNestViewIds() {
        // tv_details is the child id that the search screen's child-click handler checks for.
        return new int[]{R.id.iv_product,R.id.tv_details};
    }

    @Override
    protected void convert(BaseViewHolder helper, CNC_PlanListResult result) {
        helper.setText(R.id.tv_product_name, result.getProductName())
                .setText(R.id.tv_plan_qty, result.getQty())
                .setText(R.id.tv_plan_no, result.getPlanNo())
                .setText(R.id.tv_order_no, result.getOrderNo())
                .setText(R.id.tv_time, result.getPlanStartDate())
                .setGone(R.id.iv_haste, !result.isUrgent())
                .setGone(R.id.tv_is_bom, !result.isBom());

        TextViewUtils.setUnderlineText((TextView) helper.getView(R.id.tv_details));

        TextView tvState = helper.getView(R.id.tv_state);
        // These codes differ from the assign list's: here "0" is not allocated, "1" is done, "2"
        // is finished, and anything else is allocating.
        if (result.getStatusCode() != null) {
            switch (result.getStatusCode()) {
                case "0":
                    tvState.setText(context.getString(R.string.non_allocation));
                    tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                    tvState.setTextColor(ContextCompat.getColor(context, R.color.text_color_yellow));
                    break;
                case "1":
                    tvState.setText(context.getString(R.string.done_allocation));
                    tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
                    tvState.setTextColor(ContextCompat.getColor(context, R.color.text_color_water_blue));
                    break;
                case "2":
                    tvState.setText(context.getString(R.string.finished));
                    tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
                    tvState.setTextColor(ContextCompat.getColor(context, R.color.text_color_bf));
                    break;
                default:
                    tvState.setText(context.getString(R.string.allocate_ing));
                    tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
                    tvState.setTextColor(ContextCompat.getColor(context, R.color.bg_color_green));
                    break;
            }

        } else {
            // A null code gets the same green allocating style as an unknown code.
            tvState.setText(context.getString(R.string.allocate_ing));
            tvState.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
            tvState.setTextColor(ContextCompat.getColor(context, R.color.bg_color_green));
        }

        ImageView ivProduct = helper.getView(R.id.iv_product);
        OSSGlide.with(context)
                .load(result.getProductPic())
                .override(itemImageSize,itemImageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(ivProduct);

        // Set on every bind, replacing the previous listener, so a tap previews the picture of the
        // row now shown rather than the row the holder was first bound to.
        ivProduct.setOnClickListener(v -> loadProductPic(result,ivProduct,v));
    }
}
