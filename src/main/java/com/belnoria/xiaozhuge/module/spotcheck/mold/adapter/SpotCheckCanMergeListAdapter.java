package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckCanMergeResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 模具巡检 待合并
 */
public class SpotCheckCanMergeListAdapter extends BaseQuickAdapter<MoldSpotCheckCanMergeResult, BaseViewHolder> {

    /**
     * Rows reuse the device spot check pending layout. convert() swaps the anchor icon for the
     * mold one.
     */
    public SpotCheckCanMergeListAdapter(@Nullable List<MoldSpotCheckCanMergeResult> data) {
        super(R.layout.rv_itme_device_spot_check_wait, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldSpotCheckCanMergeResult item) {
        // Check type is cut before the first "班", e.g. "早班巡检" shows "早". getCheckType() must be
        // non-null and must not be just "班", which splits to an empty array and throws. The
        // checkbox is always shown, and its checked state follows isChosen().
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen()); // 已选
        helper
                .setGone(R.id.cb_check, false); // 可编辑
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }
}
