/*
 * Lists call types as selectable chips, each showing the type name with a text colour and
 * background chosen from its status and selection state. Each new item view is passed to
 * ScreenUtils2.adaptView as it is created.
 */
package com.belnoria.xiaozhuge.module.call.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.call.model.GetDeviceCallStatusEntity;

import java.util.List;

import screen.ScreenUtils2;

public class CallTypeAdapter extends BaseQuickAdapter<GetDeviceCallStatusEntity, BaseViewHolder> {

    public CallTypeAdapter(List<GetDeviceCallStatusEntity> data) {
        super(R.layout.rv_item_call_type, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetDeviceCallStatusEntity item) {
        //状态为2：灰色   白色：选中   333333：未选中
        holder.setText(R.id.tv_call_type, item.getCallTypeName())
                .setTextColor(R.id.tv_call_type, getTextColor(item.getMacStatus(), item.isSelected()));

        TextView tvCallType = holder.getView(R.id.tv_call_type);
        // The background follows selection only, so a selected item with status 2 gets the main
        // background with gray text.
        tvCallType.setBackgroundResource(item.isSelected() ? R.drawable.round_rect_main_shape : R.drawable.round_rect_gray_shape);

    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // This runs at holder creation, so a recycled holder is adapted once rather than on every
        // bind.
        ScreenUtils2.adaptView(holder.itemView);
        return holder;
    }

    /**
     * Status 2 takes priority over selection: (2, true) gives text_color_ccc, (1, true) gives
     * white, and (1, false) gives text_color_333.
     */
    private int getTextColor(int callStatus, boolean selected) {
        if (callStatus == 2) {
            return ResourceUtils.getColor(R.color.text_color_ccc);
        } else {
            if (selected) {
                return ResourceUtils.getColor(R.color.text_color_white);
            } else {
                return ResourceUtils.getColor(R.color.text_color_333);
            }
        }
    }
}
