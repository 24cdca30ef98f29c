/*
 * Binds a list of spot-check templates to rows of one layout, and each row shows only the
 * template's name. The base adapter creates each row through onCreateDefViewHolder, where the row
 * view is scaled to the screen, and then calls convert each time a position is bound.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;

import java.util.List;

import screen.ScreenUtils;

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
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling runs once for each created holder and not on each bind, so recycled rows are not
        // scaled again.
        ScreenUtils.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
