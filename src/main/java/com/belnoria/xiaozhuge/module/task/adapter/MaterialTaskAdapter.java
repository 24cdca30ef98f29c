/*
 * Binds task nodes that may be either group or child entries of GetAllMacTaskListDynamicEntity,
 * reading the same fields from whichever type the node is. Each row shows a name, a checkbox,
 * optional finished, defective and qualified counts, a receive-state badge with a record link, a
 * nested content list and a rounded product image. onCreateDefViewHolder installs the nested
 * MachineTaskContentAdapter once per holder, so convert only replaces its list. setSelectable and
 * setShowFinishQty change flags that convert reads, so rows already on screen change only when
 * they are bound again.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.span.SpannedText;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import screen.ScreenUtils2;

public class MaterialTaskAdapter extends RvQuickAdapter<BaseNode, BaseViewHolder> {

    /**
     * Computed once when the class loads and used for both width and height of the image request,
     * so the loaded bitmap is square at 100dp.
     */
    private static final int imageSize = ScreenUtils2.dpToPx(100);

    /**
     * Controls only whether the checkbox is visible; the checked state is still applied when it is
     * hidden.
     */
    private boolean selectable = true;
    /**
     * Off by default, so the count line stays hidden unless the caller enables it.
     */
    private boolean showFinishQty = false;

    public MaterialTaskAdapter(@Nullable List<? extends BaseNode> data) {
        super(R.layout.rv_item_ling_liao_task, data);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Returns the product image and the record link as the nested view ids for this adapter.
        return new int[]{R.id.iv_product, R.id.ll_see_record};
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowFinishQty(boolean showFinishQty) {
        this.showFinishQty = showFinishQty;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        RecyclerView rvContent = holder.getView(R.id.rv_content);
        // The adapter is attached only when the layout has the nested list and it has no adapter
        // yet, so each holder gets exactly one.
        if (rvContent != null && rvContent.getAdapter() == null) {
            rvContent.setAdapter(new MachineTaskContentAdapter(null));
        }
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        // These defaults apply when the node is neither a group nor a child: the name shows empty,
        // the box is unchecked, the counts are zero, the qualified count is "0", and a null state
        // hides the badge.
        String name = null;
        boolean chosen = false;
        String materialReceiveState = null;
        List<GetAllMacTaskListDynamicEntity.ChildrenEntity.TaskListContentEntity> taskListContent = null;
        String productPic = null;
        int finishQty = 0;
        int defectiveQty = 0;
        String reportQualifiedCount = "0";
        // Group and child entries expose the same getters but share no common type here, so each
        // branch casts and reads them separately.
        if (item instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            reportQualifiedCount = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).getReportQualifiedCount();
            name = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).getName();
            chosen = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).isChosen();
            materialReceiveState = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).getMaterialReceiveState();
            taskListContent = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).getTaskListContent();
            productPic = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).getProductPic();
            finishQty = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).getFinishQty();
            defectiveQty = ((GetAllMacTaskListDynamicEntity.GroupsEntity) item).getDefectiveQty();
        } else if (item instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            name = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).getName();
            chosen = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).isChosen();
            materialReceiveState = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).getMaterialReceiveState();
            taskListContent = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).getTaskListContent();
            productPic = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).getProductPic();
            finishQty = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).getFinishQty();
            defectiveQty = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).getDefectiveQty();
            reportQualifiedCount = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) item).getReportQualifiedCount();
        }

        helper.setText(R.id.tv_product_name, ResourceUtils.getStringOrEmpty(name))
                .setGone(R.id.cb_choosed, !selectable);
        ((Checkable) helper.getView(R.id.cb_choosed)).setChecked(chosen);

        LinearLayout llFinishBad = helper.getView(R.id.ll_finish_bad);
        TextView tvFinishQty = helper.getView(R.id.tv_finish_qty);
        if (showFinishQty) {
            // The first number is finished minus defective, so finishQty 10, defectiveQty 2 and
            // reportQualifiedCount "7" give "8/2/7"; the red color call comes right after the
            // defective count is appended.
            SpannedText.EasySpanBuilder.create()
                    .append(String.valueOf(finishQty - defectiveQty))
                    .append("/").append(String.valueOf(defectiveQty))
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                    .append("/").append(reportQualifiedCount)
                    .applyTo(tvFinishQty);
            llFinishBad.setVisibility(View.VISIBLE);
        } else {
            llFinishBad.setVisibility(View.GONE);
        }

        TextView tvStateDesc = helper.getView(R.id.tv_state_desc);
        LinearLayout llSeeRecord = helper.getView(R.id.ll_see_record);
        // The state string decides the badge text, its color and its border, and whether the
        // record link and divider are shown.
        bindMaterialState(llSeeRecord, tvStateDesc, helper.getView(R.id.v_line), materialReceiveState);

        RecyclerView rvContent = helper.getView(R.id.rv_content);
        // This cast depends on onCreateDefViewHolder having installed MachineTaskContentAdapter;
        // on each bind the nested list is replaced with this node's content.
        MachineTaskContentAdapter contentAdapter = (MachineTaskContentAdapter) rvContent.getAdapter();
        if (contentAdapter != null) {
            contentAdapter.setList(taskListContent);
        }

        ImageView ivProduct = helper.getView(R.id.iv_product);

        // Loads the product picture through OSSGlide at the fixed square size with 10dp rounded
        // corners, showing the placeholder drawable until it loads.
        OSSGlide.with(getContext())
                .load(productPic)
                .override(imageSize, imageSize)
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
                .into(ivProduct);
    }

    /**
     * States "1" and "3" share a branch, and "2" differs from it only in text and colors. Only the
     * states with a record link make the divider visible. In the other cases the divider is set to
     * INVISIBLE, not GONE, so it keeps its layout space.
     */
    private void bindMaterialState(final LinearLayout llSeeRecord, TextView tvStateDesc, View vLine, String receiveState) {
        if ("0".equals(receiveState)) {//0未领料
            tvStateDesc.setText(ResourceUtils.getString(R.string.not_ling_liao_label));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            tvStateDesc.setVisibility(View.VISIBLE);
            llSeeRecord.setVisibility(View.GONE);
            vLine.setVisibility(View.INVISIBLE);
        } else if ("1".equals(receiveState) || "3".equals(receiveState)) {//1、3部分领料
            tvStateDesc.setText(ResourceUtils.getString(R.string.some_ling_liao_label));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
            tvStateDesc.setVisibility(View.VISIBLE);
            llSeeRecord.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        } else if ("2".equals(receiveState)) {//2完成领料
            tvStateDesc.setText(ResourceUtils.getString(R.string.ling_liao_done_label));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
            tvStateDesc.setVisibility(View.VISIBLE);
            llSeeRecord.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        } else {// 其他
            tvStateDesc.setVisibility(View.GONE);
            llSeeRecord.setVisibility(View.GONE);
            vLine.setVisibility(View.INVISIBLE);
        }
    }

}
