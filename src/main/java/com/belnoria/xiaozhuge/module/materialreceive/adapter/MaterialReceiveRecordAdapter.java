/*
 * Binds material operation records into rows showing name, signed quantity, operator, time and an
 * optional recycled-amount line. The operate type decides the sign and color: 0 and 2 get "+" and
 * the default text color, and all other types get "-" and red. Types 2 and 3 also show a colored
 * tag.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialRecordEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MaterialReceiveRecordAdapter extends RvQuickAdapter<MaterialRecordEntity.MaterialRecordVOSEntity, BaseViewHolder> {

    public MaterialReceiveRecordAdapter(@Nullable List<? extends MaterialRecordEntity.MaterialRecordVOSEntity> data) {
        super(R.layout.rv_item_material_receive_record, data);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // No nested view ids are registered for record rows.
        return null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialRecordEntity.MaterialRecordVOSEntity item) {
        // The sign is added only when number and unit produce non-empty text, e.g. type 3 with 5
        // and "kg" gives "-5 kg", while an empty result stays empty.
        String content = StringUtils.concatWithSeparator(item.getOperateNum(), item.getUnit(), " ");
        int operateType = item.getOperateType();
        if (!TextUtils.isEmpty(content)) {
            content = (operateType == 0 || operateType == 2 ? "+" : "-") + content;
        }
        switch (operateType) {
            case 0:
            case 1:
                // Types 0 and 1 hide the label. Other unlisted types do not touch
                // tv_label.
                holder.setGone(R.id.tv_label, true);
                break;
            case 3:
                holder.setText(R.id.tv_label, ResourceUtils.getString(R.string.change_out_label))
                        .setTextColorRes(R.id.tv_label, R.color.text_color_red)
                        .setBackgroundResource(R.id.tv_label, R.drawable.bg_rect_stroke_red_radius_5px)
                        .setGone(R.id.tv_label, false);
                break;
            case 2:
                // Shown in green to match the "+" sign that type 2 also gets.
                holder.setText(R.id.tv_label, ResourceUtils.getString(R.string.change_into_label))
                        .setTextColorRes(R.id.tv_label, R.color.text_color_green)
                        .setBackgroundResource(R.id.tv_label, R.drawable.bg_rect_stroke_green_radius_5px)
                        .setGone(R.id.tv_label, false);
                break;
            default:
                break;
        }

        // When the record is not a recycle record, tv_include gets null text but is not hidden.
        // With recycleNum 3 and unit "kg", "3 kg" is put into the format string.
        holder
                .setText(R.id.tv_name, item.getMaterialName())
                .setText(R.id.tv_received, content)
                .setTextColorRes(R.id.tv_received, operateType == 0 || operateType == 2 ?
                        R.color.text_color_333 : R.color.text_color_red)
                .setText(R.id.tv_person, item.getOperateUserName())
                .setText(R.id.tv_time, item.getOperateTime())
                .setText(R.id.tv_include, item.isRecycleStat() ?
                        String.format(ResourceUtils.getString(R.string.include_material_format_label),
                                StringUtils.concatWithSeparator(item.getRecycleNum(), item.getUnit(), " ")) : null);
    }
}
