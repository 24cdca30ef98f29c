/*
 * Binds product entries as rows with a name, a plain count and a progress bar scaled to the
 * largest count in the current list. setList computes that maximum into maxValue and then passes
 * the list on, and convert reads maxValue for every row it binds. Each holder gets its own
 * progress drawable once at creation. That drawable sets these bars apart from the other adapters
 * using the same row layout.
 */
package com.belnoria.xiaozhuge.module.qualityreport.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.progressbar.TextProgressBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.qualityreport.model.ProductTopEntity;

import java.util.List;

import screen.ScreenUtils2;

public class ProductCountTopAdapter extends BaseQuickAdapter<ProductTopEntity, BaseViewHolder> {
    /**
     * Bar maximum; it stays 100 until setList supplies a list.
     */
    private int maxValue = 100;

    public ProductCountTopAdapter(@Nullable List<ProductTopEntity> data) {
        super(R.layout.rv_item_quality_report_reason_or_product_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductTopEntity item) {
        int count = item.getCount();
        helper.setText(R.id.tv_machine_name, item.getName())
                .setText(R.id.tv_progress, String.valueOf(count));

        TextProgressBar progressBar = helper.getView(R.id.pb_use_rate);
        progressBar.setMax(maxValue);
        // The raw count goes against maxValue, e.g. counts 5, 12 and 3 give a max of 12, so the
        // first row fills 5/12.
        progressBar.setProgress(count);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int layoutResId) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, layoutResId);
        ScreenUtils2.adapt(holder.itemView);

        TextProgressBar progressBar = holder.getView(R.id.pb_use_rate);
        // Set once per holder here instead of in convert, since the drawable does not depend on
        // the item.
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.bg_progress_grey_blue));
        return holder;
    }

    public void setList(@Nullable List<? extends ProductTopEntity> list) {
        if (list != null && list.size() > 0) {

            // Only counts above the running max replace it, so a list of zero or negative counts
            // leaves it at 0 and hits the 100 fallback below.
            maxValue = 0;

            for (ProductTopEntity productTopEntity : list) {
                int count = productTopEntity.getCount();
                if (count > maxValue) {
                    maxValue = count;
                }
            }
            if (maxValue == 0) {
                maxValue = 100;
            }
        } else {
            maxValue = 100;
        }
        // Delegates after maxValue is updated so the rebind uses the new scale.
        super.setList(list);
    }
}
