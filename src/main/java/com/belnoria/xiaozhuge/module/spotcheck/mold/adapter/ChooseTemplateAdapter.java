/*
 * Binds a list of spot-check templates to rows of the template item layout, showing only each
 * template's name. Each row view is passed through ScreenUtils2.scaleView once when its holder is
 * created, while convert runs on every bind and sets just the name text.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 模具选择模板
 */
public class ChooseTemplateAdapter extends BaseQuickAdapter<SpotCheckTemplateResult, BaseViewHolder> {

    public ChooseTemplateAdapter(@Nullable List<SpotCheckTemplateResult> data) {
        super(R.layout.rv_item_spot_check_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpotCheckTemplateResult item) {
        helper.setText(R.id.tv_name, item.getName());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Done here rather than in convert, so a recycled row view is processed once instead of on
        // each rebind.
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }
}
