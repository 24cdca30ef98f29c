/*
 * Binds product bad-rate entries into rows of a shared sort layout. Each row shows a name, a
 * "percent%/count" label and a progress bar. setList scans the incoming list for the largest
 * percent scaled by 100 and stores it in maxValue before handing the list to the base adapter.
 * convert then sizes every bound row's bar against that maximum, so rows are compared with the
 * list's largest entry. Both places parse the string percent with the same scaling, so the bar of
 * the top entry is full.
 */
package com.belnoria.xiaozhuge.module.qualityreport.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.progressbar.TextProgressBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.qualityreport.model.ProductSortEntity;

import app.span.SpannedText;

import java.util.List;

import screen.ScreenUtils2;

public class ProductBadRateTopAdapter extends BaseQuickAdapter<ProductSortEntity.BadRateEntity, BaseViewHolder> {
    /**
     * Upper bound for every bar; it stays 100 until setList runs, so rows bound from constructor
     * data use that default.
     */
    private int maxValue = 100;

    public ProductBadRateTopAdapter(@Nullable List<ProductSortEntity.BadRateEntity> data) {
        super(R.layout.rv_item_quality_report_reason_or_product_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductSortEntity.BadRateEntity item) {
        helper.setText(R.id.tv_machine_name, item.getName());

        TextView textView = helper.getView(R.id.tv_progress);
        // The label joins the raw percent text, a '%' and the count, e.g. "12.5" and "3" read as
        // 12.5%/3; the colour call comes after the count segment is appended.
        SpannedText.EasySpanBuilder.create()
                .append(ResourceUtils.getStringOrEmpty(item.getPercent()) + "%")
                .append("/" + item.getCount())
                .setTextColor(ResourceUtils.getColor(R.color.text_color_999))
                .applyTo(textView);

        TextProgressBar progressBar = helper.getView(R.id.pb_use_rate);
        progressBar.setMax(maxValue);
        // Scaled by 100 to match maxValue, e.g. "12.5" becomes progress 1250; the int cast
        // truncates any fraction left after scaling.
        progressBar.setProgress((int) (NumberFormatUtils.parseFloat(item.getPercent()) * 100));
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int layoutResId) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, layoutResId);
        // Runs once per created holder rather than on every bind.
        ScreenUtils2.adapt(holder.itemView);
        return holder;
    }

    public void setList(@Nullable List<? extends ProductSortEntity.BadRateEntity> list) {
        if (list != null && list.size() > 0) {

            // Reset so the scan below finds the largest value in this list instead of keeping one
            // from an earlier list.
            maxValue = 0;

            for (ProductSortEntity.BadRateEntity badRateEntity : list) {
                // Empty percents are skipped here, so they never raise the maximum.
                if (!TextUtils.isEmpty(badRateEntity.getPercent())) {
                    float percent = NumberFormatUtils.parseFloat(badRateEntity.getPercent()) * 100;
                    if (percent > maxValue) {
                        maxValue = (int) percent;
                    }
                }
            }
            // When every percent is empty or none scales above 0, fall back to 100 so the bar
            // maximum is never 0.
            if (maxValue == 0) {
                maxValue = 100;
            }
        } else {
            maxValue = 100;
        }

        // Called last so rows rebind with the new maxValue already in place.
        super.setList(list);
    }
}
