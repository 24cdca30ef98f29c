/*
 * Binds each ASSY_PlanListResult to a plan list row. Text fields are copied straight into views,
 * the urgent marker is hidden for plans that are not urgent, and a status badge takes its text,
 * border and color from statusCode. The product picture is loaded through OSSGlide as a rounded,
 * fixed-size thumbnail, and tapping it calls loadProductImage to open a full preview of the same
 * picture. The Context from the constructor serves every string, color, image load and preview.
 */
package com.belnoria.xiaozhuge.assembly.plan.adapter;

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
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlanListResult;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import app.image.ImagePreviewBuilder;
import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class ASSY_PlanListAdapter extends RvQuickAdapter<ASSY_PlanListResult, BaseViewHolder> {


    private final Context context;
    /**
     * Static, so every instance shares it, and each constructor call recomputes it from 100 dp. It
     * is used as both width and height of the thumbnail request.
     */
    private static int imageSize;

    public ASSY_PlanListAdapter(Context context, @Nullable List<ASSY_PlanListResult> data) {
        super(R.layout.cnc_rv_item_plan_list, data);
        this.context = context;
        imageSize = ScreenUtils2.dpToPx(100);
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Gives RvQuickAdapter the ids of the thumbnail and the details link in this row layout.
        return new int[]{R.id.iv_product, R.id.tv_details};
    }

    @Override
    protected void convert(BaseViewHolder helper, ASSY_PlanListResult item) {
        // setGone hides iv_haste when urgent is false, so only urgent plans show the marker.
        helper
                .setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_plan_qty, item.getQty())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setText(R.id.tv_order_no, item.getOrderNo())
                .setText(R.id.tv_time, item.getPlanStartDate())
                .setGone(R.id.iv_haste, !item.isUrgent());
        // The underline is applied on every bind, so a recycled row's details link is always
        // underlined.
        TextViewUtils.setUnderlineText(helper.getView(R.id.tv_details));

        TextView textView = helper.getView(R.id.tv_state);
        // A switch on a null String throws NullPointerException, so a missing statusCode goes to
        // the else branch, which applies the same green allocate_ing style as the default case.
        if (item.getStatusCode() != null) {

            // Each branch sets text, background and color together, so a recycled row never keeps
            // the badge of the plan it showed before. "0", "1" and "2" pick the yellow, blue and
            // black-bordered badges, and any other code, such as "3" or an empty string, falls to
            // default.
            switch (item.getStatusCode()) {
                case "0":
                    textView.setText(context.getString(R.string.non_allocation));
                    textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_yellow));
                    break;
                case "1":
                    textView.setText(context.getString(R.string.done_allocation));
                    textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_water_blue));
                    break;
                case "2":
                    textView.setText(context.getString(R.string.finished));
                    textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_bf));
                    break;
                default:
                    textView.setText(context.getString(R.string.allocate_ing));
                    textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.bg_color_green));
                    break;
            }
        } else {
            textView.setText(context.getString(R.string.allocate_ing));
            textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
            textView.setTextColor(ContextCompat.getColor(context, R.color.bg_color_green));
        }

        ImageView ivProduct = helper.getView(R.id.iv_product);
        // Rounded with a 10 dp corner radius, the small device icon shows until loading ends, and
        // the request is sized imageSize by imageSize pixels.
        OSSGlide.with(context)
                .load(item.getProductPic())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .override(imageSize, imageSize)
                .into(ivProduct);
        // Setting the listener on every bind replaces the one left by an earlier row, so the
        // lambda captures the item this view now shows.
        ivProduct.setOnClickListener(v -> loadProductImage(item, ivProduct, v));

    }

    private void loadProductImage(ASSY_PlanListResult info, ImageView imageView, View v) {
        // The context passed to the constructor must be a BaseActivity instance, or this cast throws
        // ClassCastException when the thumbnail is tapped. The preview uses the same productPic
        // string as the thumbnail.
        ImagePreviewBuilder.fromActivity((BaseActivity) context)
                .setImageItems(Uri.parse(info.getProductPic()))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(imageView);
    }
}
