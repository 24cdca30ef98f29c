/*
 * Shows the mold entries of a merged spot-check task as rows of the same wait-row layout used
 * elsewhere. The check type and template name do not come from each entry: they are given once to
 * the constructor and shown the same on every row. Each entry adds its own mold name, number,
 * chosen state and optional device name. Row views are passed through ScreenUtils2.scaleView once
 * per created holder.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.widget.Checkable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskDetailResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 合并子任务列表
 */
public class SpotCheckChildListAdapter extends BaseQuickAdapter<MoldSpotCheckTaskDetailResult.MoldEntity, BaseViewHolder> {

    /**
     * Shared by all rows and stored whole, then cut at its first "班" in convert, so a value
     * without "班" shows in full.
     */
    private final String checkType;
    private final String templateName;

    public SpotCheckChildListAdapter(@Nullable List<MoldSpotCheckTaskDetailResult.MoldEntity> data, String checkType, String templateName) {
        super(R.layout.rv_itme_device_spot_check_wait, data);
        this.checkType = checkType;
        this.templateName = templateName;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldSpotCheckTaskDetailResult.MoldEntity item) {
        // checkType is cut before its first "班" on every bind. A null value, or one that is only
        // "班", throws here. The checkbox is always shown, while its checked state follows each
        // child's isChosen().
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_check_type, checkType.split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, templateName);
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen()); // 已选
        // The device name and its icon anchor3 are hidden together when the name is null or empty,
        // so the row shows no empty label; otherwise the name fills tv_mac_num.
        helper
                .setGone(R.id.cb_check, false) // 可编辑
                .setText(R.id.tv_mac_num, item.getDeviceName())
                .setGone(R.id.tv_mac_num, TextUtils.isEmpty(item.getDeviceName()))
                .setGone(R.id.anchor3, TextUtils.isEmpty(item.getDeviceName()));

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }
}
