/*
 * Shows each material entry as a card of labeled fields and makes its prepared-quantity field an
 * underlined link to a detail screen. onCreateDefViewHolder colors that field blue once for each
 * created holder. convert then fills the fields and the status label for every bound item. A click
 * opens GF_MaterialReceiveDetailActivity with this adapter's task number and the clicked item's
 * material id.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.module.task.GF_MaterialReceiveDetailActivity;
import com.belnoria.xiaozhuge.module.task.model.MaterialInfoEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

public class MaterialInfoAdapter extends RvQuickAdapter<MaterialInfoEntity, BaseViewHolder> {

    /**
     * Set once in the constructor and shared by every row, so each detail launch from this list
     * carries the same task number.
     */
    private final String taskNo;

    public MaterialInfoAdapter(String taskNo, @Nullable List<? extends MaterialInfoEntity> data) {
        super(R.layout.rv_item_material_info, data);
        this.taskNo = taskNo;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The blue color does not depend on the item, so it is applied here when the holder is
        // created rather than on every bind.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        GExtendEditItemView eivYiBei = holder.getView(R.id.eiv_yi_bei);
        eivYiBei.getEtContent().setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
        return holder;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final MaterialInfoEntity item) {
        // The title number is the holder's adapter position plus one, so the first row shows the
        // material label followed by 1.
        int position = helper.getBindingAdapterPosition();
        helper.setText(R.id.tv_title, ResourceUtils.getString(R.string.material_label) + (position + 1));
        GExtendEditItemView eivName = helper.getView(R.id.eiv_material_name);
        GExtendEditItemView eivNo = helper.getView(R.id.eiv_material_no);
        GExtendEditItemView eivSpec = helper.getView(R.id.eiv_spec);
        GExtendEditItemView eivYingBei = helper.getView(R.id.eiv_ying_bei);
        GExtendEditItemView eivYiTui = helper.getView(R.id.eiv_yi_tui);

        eivName.setText(item.getMaterialName());
        eivNo.setText(item.getMaterialNo());
        eivSpec.setText(item.getSpec());
        eivYingBei.setText(item.getShouldPrepareNum());
        eivYiTui.setText(item.getReturnNum());

        GExtendEditItemView eivStatus = helper.getView(R.id.eiv_status);
        // The status string picks both the label text and its color; a null or unrecognised status
        // takes the final branch and shows empty text.
        if ("0".equals(item.getStatus())) {//待备料
            eivStatus.setText(ResourceUtils.getString(R.string.wait_prepare_label));
            eivStatus.getEtContent().setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
        } else if ("1".equals(item.getStatus())) {//备料中
            eivStatus.setText(ResourceUtils.getString(R.string.prepare_ing_label));
            eivStatus.getEtContent().setTextColor(ResourceUtils.getColor(R.color.text_color_green));
        } else if ("2".equals(item.getStatus())) {//已备料
            eivStatus.setText(ResourceUtils.getString(R.string.prepared_material_label));
            eivStatus.getEtContent().setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        } else {
            eivStatus.setText("");
        }
        GExtendEditItemView eivYiBei = helper.getView(R.id.eiv_yi_bei);
        // When the prepared number is absent, a single space is underlined in its place.
        TextViewUtils.setUnderlineText(eivYiBei.getEtContent(),
                ResourceUtils.getStringOrDefault(item.getPreparedNum(), " "));
        // The listener is set again on every bind, so a recycled holder opens the detail for the
        // item it now shows, not the one it showed before.
        eivYiBei.setOnClickListener(v -> startDetailActivity(item, v));
    }

    private void startDetailActivity(MaterialInfoEntity item, View v) {
        Context context = getContext();
        Intent intent = new Intent(context, GF_MaterialReceiveDetailActivity.class);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("materialId", item.getMaterialId());
        // When the adapter's context is the app's BaseActivity, the launch goes through its
        // startActWithIntent; any other context uses the plain Activity start.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActWithIntent(intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // No nested view ids are declared for this adapter.
        return null;
    }

}
