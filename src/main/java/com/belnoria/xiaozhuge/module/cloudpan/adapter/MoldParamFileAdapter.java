/*
 * Shows mold parameter files in the work file row layout: a fixed file icon, the parameter name,
 * the uploader name, the machine name and the upload time, with the two anchor icons swapped for
 * machine and time icons. Each new row view also passes through ScreenUtils2.adaptView.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.util.TypedValue;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.cloudpan.model.MoldParamFileEntity;

import java.util.List;

import screen.ScreenUtils2;

public class MoldParamFileAdapter extends BaseQuickAdapter<MoldParamFileEntity, BaseViewHolder> {

    public MoldParamFileAdapter(@Nullable List<MoldParamFileEntity> data) {
        super(R.layout.rv_item_work_file, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldParamFileEntity item) {
        // The uploader colour is set on every bind, so a recycled row always gets it.
        helper.setImageResource(R.id.iv_icon, R.drawable.wenjian1)
                .setText(R.id.tv_file_name, item.getMdParamName())
                .setText(R.id.tv_create_person_name, item.getUploadUserName())
                .setTextColor(R.id.tv_create_person_name, ScreenUtils2.getColor(R.color.text_color_333));
        ((TextView) helper.getView(R.id.tv_create_person_name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(31));
        // Here tv_product_name holds the machine name beside the machine icon, and tv_create_time
        // holds the upload time beside the time icon.
        helper
                .setImageResource(R.id.anchor, R.drawable.ic_jitai_12_black)
                .setText(R.id.tv_product_name, item.getMachineName())
                .setImageResource(R.id.anchor2, R.drawable.ic_time_black)
                .setText(R.id.tv_create_time, item.getUploadTime());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Adapting here runs once for each created holder, not on every bind.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
