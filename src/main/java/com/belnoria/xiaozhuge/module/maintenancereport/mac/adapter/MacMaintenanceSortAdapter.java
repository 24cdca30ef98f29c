/*
 * Binds one report row per item into a name, a value text and a horizontal progress bar, in one of
 * two display modes picked by sortType. Mode 1 shows fixNum as a count measured against
 * maxProgress. Any other value shows timely as a percentage out of 100. The owner must set the
 * mode and the ceiling before it supplies rows, because convert reads both fields on each bind.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProReportEntity;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import screen.ScreenUtils;

public class MacMaintenanceSortAdapter extends BaseQuickAdapter<GetDeviceProReportEntity.ResultEntity, BaseViewHolder> {
    /**
     * 1 selects count mode; the default 0 and any other value select percentage mode. Changing it
     * does not rebind rows that are already on screen.
     */
    private int sortType;
    private int maxProgress;

    public MacMaintenanceSortAdapter(@Nullable List<GetDeviceProReportEntity.ResultEntity> data) {
        super(R.layout.rv_item_mac_maintenance_report_sort, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetDeviceProReportEntity.ResultEntity item) {
        String value;
        if (sortType == 1) {
            value = item.getFixNum() + ResourceUtils.getString(R.string.times_label);

        } else {
            value = NumberFormatUtils.formatFloatShort(item.getTimely()) + "%";
        }
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_value, value);

        ZzHorizontalProgressBar progressBar = helper.getView(R.id.progress_bar);
        if (sortType == 1) {
            progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_green));
            // maxProgress stays 0 until setMaxProgress is called, so count rows bound before then
            // get a zero ceiling.
            progressBar.setMax(maxProgress);
            progressBar.setProgress(item.getFixNum());
        } else {
            progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_sky_blue_tint));
            progressBar.setMax(100);
            // The cast drops the fraction, so a timely of 87.9 fills 87 of 100.
            progressBar.setProgress((int) item.getTimely());
        }
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Runs ScreenUtils.adaptView once on each newly inflated row view, not on every bind.
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
