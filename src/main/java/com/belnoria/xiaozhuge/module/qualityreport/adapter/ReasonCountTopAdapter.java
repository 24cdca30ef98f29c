/*
 * Binds defect reasons as rows with a name, a count and a progress bar whose maximum is the
 * largest count in the current list. setList stores that maximum in maxValue before passing the
 * list to the base adapter, and convert reads it for each bound row. The default progress drawable
 * of the shared layout is kept.
 */
package com.belnoria.xiaozhuge.module.qualityreport.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.progressbar.TextProgressBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.qualityreport.model.ReasonSortEntity;

import java.util.List;

import screen.ScreenUtils2;

public class ReasonCountTopAdapter extends BaseQuickAdapter<ReasonSortEntity.ReasonEntity, BaseViewHolder> {
    /**
     * Bar maximum; it holds 100 until setList runs.
     */
    private int maxValue = 100;

    public ReasonCountTopAdapter(@Nullable List<ReasonSortEntity.ReasonEntity> data) {
        super(R.layout.rv_item_quality_report_reason_or_product_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReasonSortEntity.ReasonEntity item) {
        int count = item.getCount();
        helper.setText(R.id.tv_machine_name, item.getName())
                .setText(R.id.tv_progress, String.valueOf(count));

        TextProgressBar progressBar = helper.getView(R.id.pb_use_rate);
        progressBar.setMax(maxValue);
        // Progress is the raw count, e.g. counts 8 and 2 give a max of 8, so the second row fills
        // 2/8.
        progressBar.setProgress(count);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int layoutResId) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, layoutResId);
        ScreenUtils2.adapt(holder.itemView);
        return holder;
    }

    public void setList(@Nullable List<? extends ReasonSortEntity.ReasonEntity> list) {
        if (list != null && list.size() > 0) {
            // Cleared so only this list's counts decide the maximum.
            maxValue = 0;

            for (ReasonSortEntity.ReasonEntity reasonEntity : list) {
                int count = reasonEntity.getCount();
                if (count > maxValue) {
                    maxValue = count;
                }
            }

            // An empty list, or one with no count above 0, falls back to 100 so the bar never gets
            // a zero maximum.
            if (maxValue == 0) {
                maxValue = 100;
            }
        } else {
            maxValue = 100;
        }
        // Must follow the scan so rebound rows see the new maxValue.
        super.setList(list);
    }
}
