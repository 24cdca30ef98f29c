/*
 * Binds binding tasks into rows with product name and number, plan number, machine name, label
 * count, binding date, a status badge and a product image. setStatusStyle turns the task status
 * code into the badge's text, text colour and bordered background. The image is loaded through
 * OSSGlide at a fixed square size with a placeholder and rounded corners; no child views are
 * registered as click targets.
 */
package com.belnoria.xiaozhuge.module.materialbinding.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialTaskEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import screen.ScreenUtils2;

public class MaterialTaskListAdapter extends RvQuickAdapter<MaterialTaskEntity, BaseViewHolder> {
    /**
     * Static, so the scaled pixel size is computed once when the class loads and shared by every
     * row.
     */
    private static final int imageSize = ScreenUtils2.scaleValue(100);

    public MaterialTaskListAdapter() {
        super(R.layout.rv_item_material_task);
    }

    /**
     * Codes "0" to "3" each set text, text colour and background; any other value, null included,
     * clears only the text, so colour and background stay as the view last had them.
     */
    private void setStatusStyle(TextView textView, String state) {
        if ("0".equals(state)) {
            textView.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            textView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(state)) {
            textView.setText(ResourceUtils.getString(R.string.task_status_check_done));
            textView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(state)) {
            textView.setText(ResourceUtils.getString(R.string.produce_now));
            textView.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(state)) {
            textView.setText(ResourceUtils.getString(R.string.produce_done));
            textView.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            textView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            textView.setText(null);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialTaskEntity bean) {
        // The count is padded with a space on each side, e.g. 12 shows as " 12 ".
        holder.setText(R.id.tv_title, StringUtils.concatWithSeparator(bean.getProductName(),
                bean.getProductNo(), " | "))
                .setText(R.id.tv_plan_no, bean.getPlanNo())
                .setText(R.id.tv_mac_name, bean.getMacName())
                .setText(R.id.tv_bar_code_qty, " " + bean.getCount() + " ")
                .setText(R.id.tv_date, bean.getBindingDate());

        setStatusStyle(holder.getView(R.id.tv_state), bean.getTaskStatus());

        ImageView pic = holder.getView(R.id.iv_img);
        // The image is requested at imageSize by imageSize, shows the placeholder until loaded,
        // and gets corners rounded by a scaled radius of 10.
        OSSGlide.with(getContext())
                .load(bean.getProductPic()).override(imageSize, imageSize)
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleValue(10)))
                .into(pic);

    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
