/*
 * Binds work-order progress rows: the name, the collected and reported quantities, a percentage
 * label and a progress bar, plus an underlined link to the station crossing record. Missing
 * quantities fall back to "0" for reported items and to "-" otherwise.
 */
package com.belnoria.xiaozhuge.assembly.task.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderProgressEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 * desc   : 工序进度适配器
 */
public class ASSY_WorkOrderProgressAdapter extends RvQuickAdapter<ASSY_WorkOrderProgressEntity, BaseViewHolder> {

    public ASSY_WorkOrderProgressAdapter(@Nullable List<? extends ASSY_WorkOrderProgressEntity> data) {
        super(R.layout.assembly_rv_item_work_order_progress, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ASSY_WorkOrderProgressEntity item) {
        String defaultValue = item.isReport() ? "0" : "-";

        // Collection shows finishQty and report work shows actInstockNum, and a null or empty
        // value counts as missing in either field.
        helper.setText(R.id.tv_work_order_name, item.getWorkOrderName())
                .setText(R.id.tv_collection, TextUtils.isEmpty(item.getFinishQty()) ? defaultValue : item.getFinishQty())
                .setText(R.id.tv_report_work, !TextUtils.isEmpty(item.getActInstockNum()) ? item.getActInstockNum() : defaultValue)
                .setText(R.id.tv_progress, StringUtils.concat(item.getFinishPercent(), "%"));

        ZzHorizontalProgressBar progressBar = helper.getView(R.id.progressBar);
        try {
            // The percentage is parsed as a float and truncated, so "66.7" gives 66 and an empty
            // value gives 0; text that fails to parse is caught, and the bar keeps whatever value
            // the recycled view last held.
            int progress = (int) Float.parseFloat(TextUtils.isEmpty(item.getFinishPercent()) ? "0" : item.getFinishPercent());
            progressBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView crossRecordTv = helper.getView(R.id.tv_station_cross_record);
        // The underline is applied again on every bind.
        TextViewUtils.setUnderlineText(crossRecordTv);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.tv_station_cross_record};
    }
}
