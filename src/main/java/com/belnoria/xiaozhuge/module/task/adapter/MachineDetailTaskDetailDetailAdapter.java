/*
 * Binds task-detail data beans to simple title and value rows. A bean whose link flag equals 1
 * shows its value as underlined blue text, and any other bean shows plain grey text. The content
 * text view is registered as the row's nested view.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MachineDetailTaskDetailDetailAdapter extends RvQuickAdapter<TaskDetailEntity.DataBean, BaseViewHolder> {

    public MachineDetailTaskDetailDetailAdapter(@Nullable List<TaskDetailEntity.DataBean> data) {
        super(R.layout.rv_item_mac_det_task_det_detail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskDetailEntity.DataBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tvContent = helper.getView(R.id.tv_content);
        // Only the exact value 1 marks a link, so 0 or any other number renders as plain text.
        // Both branches set the color because recycled rows keep the previous color.
        if (item.getIsLink() == 1) {
            tvContent.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            TextViewUtils.setUnderlineText(tvContent, item.getValue());
        } else {
            tvContent.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
            TextViewUtils.setText(tvContent, item.getValue());
        }
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // The content view id is returned as the row's only nested view.
        return new int[]{R.id.tv_content};
    }
}
