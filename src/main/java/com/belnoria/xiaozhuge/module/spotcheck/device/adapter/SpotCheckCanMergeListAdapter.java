package com.belnoria.xiaozhuge.module.spotcheck.device.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckCanMergeResult;

import java.util.List;

import screen.ScreenUtils;

public class SpotCheckCanMergeListAdapter extends BaseQuickAdapter<SpotCheckCanMergeResult, BaseViewHolder> {
    public SpotCheckCanMergeListAdapter(@Nullable List<SpotCheckCanMergeResult> data) {
        super(R.layout.rv_itme_device_spot_check_wait, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpotCheckCanMergeResult item) {
        // Only the text before the first "班" of the check type is shown, and a value without it
        // appears whole. The checked state is bound, and setGone with false keeps the
        // checkbox shown on every row.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setImageResource(R.id.anchor, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_check, false);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Scaled once per created holder, so a recycled row is never scaled twice.
        BaseViewHolder defaultViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils.scaleView(defaultViewHolder.itemView);
        return defaultViewHolder;
    }
}
