/*
 * Binds each row of the per-person mold maintenance report. A row shows the name and mold number,
 * the timely rate as a percentage text and a bar, and the maintenance count as text and a bar
 * scaled to maxNum. The fragment sets maxNum from each response before it hands over the rows.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProReportEntity;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import screen.ScreenUtils2;

public class MacMaintenanceDurationSortAdapter extends
        BaseQuickAdapter<GetMoldProReportEntity.ResultEntity, BaseViewHolder> {

    private boolean hideTimelyLayout;
    /**
     * Largest count in the current response. While it is 0, the count bar keeps whatever maximum
     * it already had.
     */
    private int maxNum;

    public MacMaintenanceDurationSortAdapter(@Nullable List<GetMoldProReportEntity.ResultEntity> data) {
        super(R.layout.rv_item_mold_maintenance_report_sort, data);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Scaling runs once per created view, not on every bind.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMoldProReportEntity.ResultEntity item) {


        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_duration, NumberFormatUtils.formatFloatShort(item.getTimely()) + "%")
                .setGone(R.id.ll_ji_shi_lv, hideTimelyLayout)
                .setText(R.id.tv_mold_no, item.getMoldNo())
                .setText(R.id.tv_fix_count, item.getFixNum() + getContext().getResources()
                        .getString(R.string.times_label));

        ZzHorizontalProgressBar pbjiShi = helper.getView(R.id.pb_ji_shi_lv);
        ZzHorizontalProgressBar pbFix = helper.getView(R.id.pb_fix_count);
        // The cast truncates, so a rate of 87.9 fills the bar only to 87.
        pbjiShi.setProgress((int) item.getTimely());
        if (this.maxNum != 0) {
            pbFix.setMax(maxNum);
        }
        pbFix.setProgress(item.getFixNum());
    }
}
