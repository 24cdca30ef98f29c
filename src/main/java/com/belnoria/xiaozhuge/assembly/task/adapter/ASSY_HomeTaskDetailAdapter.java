/*
 * Binds title and value rows of a task detail into a list, showing values flagged as links in blue
 * with an underline and every other value as plain dark text.
 */
package com.belnoria.xiaozhuge.assembly.task.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASSY_HomeTaskDetailAdapter extends RvQuickAdapter<ASSY_HomeTaskDetailEntity.DataEntity, BaseViewHolder> {

    public ASSY_HomeTaskDetailAdapter(@Nullable List<ASSY_HomeTaskDetailEntity.DataEntity> data) {
        super(R.layout.rv_item_mac_det_task_det_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ASSY_HomeTaskDetailEntity.DataEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());

        TextView contentTv = helper.getView(R.id.tv_content);

        // Only isLink equal to 1 counts as a link; both branches set the color on each bind, so a
        // recycled row never keeps the style of the other branch.
        if (item.getIsLink() == 1) {
            contentTv.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            TextViewUtils.setUnderlineText(contentTv, item.getValue());
        } else {
            contentTv.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            TextViewUtils.setText(contentTv, item.getValue());
        }
    }

    /**
     * tv_content is the only nested view reported, the same view that carries the link text.
     */
    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.tv_content};
    }
}
