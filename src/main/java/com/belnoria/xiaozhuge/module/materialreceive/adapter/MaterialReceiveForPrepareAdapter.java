/*
 * Binds a list of materials to be received for preparation, showing each one's requested quantity
 * and its prepared quantity. The showActualNum flag, fixed at construction, picks how the prepared
 * number is chosen and when it turns red. The prepared number's unit tag is hidden whenever the
 * number ends up empty.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareAddEntity;

public class MaterialReceiveForPrepareAdapter
        extends RvQuickAdapter<MaterialReceiveForPrepareAddEntity, BaseViewHolder> {
    /**
     * When true, the actual received number is always shown ("0" if empty). When false, the
     * requested number stands in until an actual number exists.
     */
    private final boolean showActualNum;

    public MaterialReceiveForPrepareAdapter(boolean showActualNum) {
        super(R.layout.rv_item_material_rc_for_prepare_add);
        this.showActualNum = showActualNum;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder,
                           MaterialReceiveForPrepareAddEntity item) {

        holder.setText(R.id.tv_material_name_and_no,
                StringUtils.concatWithSeparator(item.getMaterialName(), item.getMaterialNo(), " | "))
                .setText(R.id.tv_require_no, item.getApplyReceiveNum() + " " + item.getUnit())
                .setText(R.id.tv_prepare_no_tag, item.getUnit());
        if (showActualNum) {
            holder.setText(R.id.tv_prepare_no, TextUtils.isEmpty(item.getActualReceiveNum()) ? "0" : item.getActualReceiveNum());
            // This reads as (actual and requested present and actual >= requested) OR requested
            // empty. For example, actual "3" with requested "5" is red. Actual empty with
            // requested "5" shows "0" in red. Both numbers must parse as floats, or
            // Float.parseFloat throws.
            if (!TextUtils.isEmpty(item.getActualReceiveNum()) && !TextUtils.isEmpty(item.getApplyReceiveNum()) && Float.parseFloat(item.getActualReceiveNum()) >= Float.parseFloat(item.getApplyReceiveNum()) || TextUtils.isEmpty(item.getApplyReceiveNum())) {
                holder.setTextColor(R.id.tv_prepare_no, ResourceUtils.getColor(R.color.text_color_333));
            } else {
                holder.setTextColor(R.id.tv_prepare_no, ResourceUtils.getColor(R.color.bg_color_red));
            }
        } else {
            // With no actual number yet, the requested number is shown in the normal colour.
            if (TextUtils.isEmpty(item.getActualReceiveNum())) {
                holder.setText(R.id.tv_prepare_no, item.getApplyReceiveNum())
                        .setTextColor(R.id.tv_prepare_no, ResourceUtils.getColor(R.color.text_color_333));
            } else {
                holder.setText(R.id.tv_prepare_no, item.getActualReceiveNum());
                // An actual number below the requested one is red; for example, "4" against "5".
                if (!TextUtils.isEmpty(item.getActualReceiveNum()) && !TextUtils.isEmpty(item.getApplyReceiveNum()) && Float.parseFloat(item.getActualReceiveNum()) < Float.parseFloat(item.getApplyReceiveNum())) {
                    holder.setTextColor(R.id.tv_prepare_no, ResourceUtils.getColor(R.color.bg_color_red));
                } else {
                    holder.setTextColor(R.id.tv_prepare_no, ResourceUtils.getColor(R.color.text_color_333));
                }
            }
        }
        TextView tv = holder.getView(R.id.tv_prepare_no);
        // This reads the text just set, so the unit tag disappears whenever the shown number is
        // empty.
        holder.setGone(R.id.tv_prepare_no_tag, TextUtils.isEmpty(tv.getText().toString()));
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Exposes btn_info as this row's nested view id.
        return new int[]{R.id.btn_info};
    }
}
