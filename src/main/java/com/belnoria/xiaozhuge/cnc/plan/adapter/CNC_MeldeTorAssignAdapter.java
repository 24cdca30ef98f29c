/*
 * Binds the process-task rows of an assign screen: names, numbers, dates, quantities, an urgent
 * mark, a status label and a rounded product picture. Each row's machine allocations are joined
 * into one text, and the status code picks the label's text and colours. The assign button's
 * opacity follows one adapter-wide flag, and setting that flag rebinds every row.
 */
package com.belnoria.xiaozhuge.cnc.plan.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_MeldeTorAssignDetailEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils2;

public class CNC_MeldeTorAssignAdapter extends
        RvQuickAdapter<CNC_MeldeTorAssignDetailEntity.ProcessTaskListEntity, BaseViewHolder> {

    /**
     * Computed once in the constructor as 115 dp and used as both the picture's width and height.
     */
    private final int imageSize;
    private boolean assignEnabled = false;

    public CNC_MeldeTorAssignAdapter(@Nullable List<? extends CNC_MeldeTorAssignDetailEntity
            .ProcessTaskListEntity> data) {
        super(R.layout.rv_item_bom_plan_assign_cnc, data);
        imageSize = ScreenUtils2.dp(115);
    }


    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic,R.id.btn_assign};
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper,
                           CNC_MeldeTorAssignDetailEntity.ProcessTaskListEntity item) {
        helper.setText(R.id.tv_work_order_name, item.getProcessName())
                .setText(R.id.tv_plan_no, item.getProcessTaskNo())
                .setText(R.id.tv_order_no, item.getOrderNo())
                .setText(R.id.tv_start_time, item.getPlanStartDate())
                .setText(R.id.tv_plan_num, item.getQty())
                .setText(R.id.tv_non_assign_qty, item.getUnallotQty())
                .setText(R.id.tv_assign_task, formatAllotMachines(item.getAllotMachine()));
        // Only opacity changes here: full when assignEnabled is true, 0.3 otherwise.
        helper.getView(R.id.btn_assign).setAlpha(assignEnabled ? 1 : 0.3f);
        helper
                .setGone(R.id.iv_haste, !item.isUrgent());

        // The cast is needed because setStatusStyle takes a TextView.
        setStatusStyle(item.getStatus(), (TextView) helper.getView(R.id.tv_state));

        ImageView ivPic = helper.getView(R.id.iv_pic);
        OSSGlide.with(getContext())
                .load(item.getProductPic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(ivPic);

    }

    private String formatAllotMachines(List<CNC_MeldeTorAssignDetailEntity.ProcessTaskListEntity
            .AllotMachineEntity> list) {
        // An empty list returns early, so the trim below always has at least one ";" to remove.
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (CNC_MeldeTorAssignDetailEntity.ProcessTaskListEntity.AllotMachineEntity entity : list) {
            sb.append(entity.getMachineName());
            sb.append(",");
            sb.append(entity.getAllotQty());
            sb.append(";");
        }

        // Drops the trailing ";". Example: machine A with 5 and machine B with 3 build "A,5;B,3;",
        // which becomes "A,5;B,3".
        return sb.substring(0, sb.length() - 1);
    }

    private void setStatusStyle(String status, TextView tv) {
        // With a null status the label is left exactly as it is.
        if (status == null) {
            return;
        }
        // "1" shows allocate_ing in green, "2" shows done_allocation in blue, and any other code
        // shows non_allocation in yellow.
        switch (status) {
            case "1":
                tv.setText(ResourceUtils.getString(R.string.allocate_ing));
                tv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
                tv.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                break;
            case "2":
                tv.setText(ResourceUtils.getString(R.string.done_allocation));
                tv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
                tv.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                break;
            default:
                tv.setText(ResourceUtils.getString(R.string.non_allocation));
                tv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                tv.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setAssignEnabled(boolean assignEnabled) {
        this.assignEnabled = assignEnabled;
        // notifyDataSetChanged rebinds every row so that each button picks up the new opacity.
        notifyDataSetChanged();
    }
}
