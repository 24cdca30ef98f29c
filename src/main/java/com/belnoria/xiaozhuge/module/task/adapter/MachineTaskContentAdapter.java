/*
 * Renders the content lines inside one task row. Each item shows an icon picked from its icon type
 * string, next to its content text. MachineTaskAdapter creates one instance per nested
 * RecyclerView with no data. It then replaces the list each time the row is bound. Each row view
 * is scaled once, when it is created.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;

import java.util.List;

import screen.ScreenUtils2;

public class MachineTaskContentAdapter extends BaseQuickAdapter<GetAllMacTaskListDynamicEntity.ChildrenEntity.TaskListContentEntity,
        BaseViewHolder> {

    public MachineTaskContentAdapter(@Nullable List<GetAllMacTaskListDynamicEntity.ChildrenEntity.TaskListContentEntity> data) {
        super(R.layout.rv_item_mac_det_task_child_content, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper,
                           GetAllMacTaskListDynamicEntity.ChildrenEntity.TaskListContentEntity content) {

        // The icon and the text are both set on every bind, so a recycled row takes on the new
        // item's values.
        AppCompatImageView ivPic = helper.getView(R.id.iv_pic);
        setIconByType(ivPic, content.getIconType());
        helper.setText(R.id.tv_task_num, content.getContent());
    }

    /**
     * A null type gets the gray note icon. Each listed key maps to its own small black icon. For a
     * type not in the switch no image is set, and the view keeps whatever drawable it already
     * shows, possibly one from an earlier item.
     */
    private void setIconByType(AppCompatImageView imageView, String type) {
        if (type == null) {
            imageView.setImageResource(R.drawable.ic_beizu_gray);
            return;
        }
        // A switch on strings compares with equals and is case-sensitive, so "PlanNo" matches no
        // case. A null type would throw here, which is why the check above returns first.
        switch (type) {
            case "planNo":
                //图标,计划单号
                imageView.setImageResource(R.drawable.ic_jihuadan_12_black);
                break;
            case "orderNo":
                //图标,订单号
                imageView.setImageResource(R.drawable.ic_dindanhao_12_black);
                break;
            case "moldNo":
                //图标，模具编号
                imageView.setImageResource(R.drawable.ic_mojubianhao__12_black);
                break;
            case "matNo":
                //图标，材料编号
                imageView.setImageResource(R.drawable.ic_cailiaobianhao_12_black);
                break;
            case "tonerNo":
                //图标，色粉编号
                imageView.setImageResource(R.drawable.ic_sefenbianhao_12_black);
                break;
            case "taskQty":
                //图标，任务数量
                imageView.setImageResource(R.drawable.ic_shuliang_12_black);
                break;
            case "output":
                //图标，制品数量
                imageView.setImageResource(R.drawable.ic_danmocanliang_12_black);
                break;
            case "weight":
                //图标，成品重量
                imageView.setImageResource(R.drawable.ic_canpinzhongliang_12_black);
                break;
            case "rule":
                //图标,型号规格
                imageView.setImageResource(R.drawable.ic_xinhaoguige_12_black);
                break;
            case "macName":
                //图表，机台
                imageView.setImageResource(R.drawable.ic_jitai_12_black);
                break;
            case "moldName":
                //图标，模具
                imageView.setImageResource(R.drawable.ic_moju_12_black);
                break;
            case "customerName":
                //图标，客户
                imageView.setImageResource(R.drawable.ic_kehu_12_black);
                break;
            case "matName":
                //图标,材料
                imageView.setImageResource(R.drawable.ic_cailiao_12_black);
                break;
            case "taskStartTime":
                imageView.setImageResource(R.drawable.ic_shijian_12_black);
                break;
            case "tonerName":
                imageView.setImageResource(R.drawable.ic_sefen_12_black);
                break;
            case "cutMan":
                imageView.setImageResource(R.drawable.ic_renyuan_12_black);
                break;
            case "taskNote":
                imageView.setImageResource(R.drawable.ic_beizu_12_black);
                break;
        }
    }

    /**
     * Scaling runs once per created holder rather than on each bind, so a recycled view is never
     * scaled twice.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }
}
