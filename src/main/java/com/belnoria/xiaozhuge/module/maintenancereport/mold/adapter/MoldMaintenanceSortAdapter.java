/*
 * Binds each mold entry to a row that shows a name, a value label and a horizontal progress bar,
 * and picks one of two display modes from the integer sort type. In mode 1 the label is the fix
 * count plus a times suffix, and a green bar is scaled against the maximum set from outside. In
 * any other mode the label is the timely value with a percent sign, and a sky-blue bar runs from 0
 * to 100. convert reads both fields for every row, so setSortType and setMaxProgress must be
 * called before the rows bind.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProReportEntity;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import screen.ScreenUtils2;

public class MoldMaintenanceSortAdapter extends BaseQuickAdapter<GetMoldProReportEntity.ResultEntity, BaseViewHolder> {
	/**
	 * Upper bound of the bar in mode 1 only; it stays 0 until setMaxProgress is called.
	 */
	private int maxProgress;
	/**
	 * 1 selects fix-count mode; every other value, including the default 0, selects timely mode.
	 */
	private int sortType;

	public MoldMaintenanceSortAdapter(@Nullable List<GetMoldProReportEntity.ResultEntity> data) {
		super(R.layout.rv_item_mac_maintenance_report_sort, data);
	}

	@Override
	protected void convert(@NonNull BaseViewHolder helper, GetMoldProReportEntity.ResultEntity item) {
		String time = sortType == 1 ? item.getFixNum() + ResourceUtils.getString(R.string.times_label) : NumberFormatUtils.formatFloatShort(item.getTimely()) + "%";
		helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_value, time);
		ZzHorizontalProgressBar progressBar = helper.getView(R.id.progress_bar);
		if (sortType == 1) {
			progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_green));
			progressBar.setMax(maxProgress);
			progressBar.setProgress(item.getFixNum());
		} else {
			progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_sky_blue_tint));
			progressBar.setMax(100);
			// The cast truncates the fraction, so a timely value of 87.9 fills the bar to 87 of
			// 100 while the label shows the formatted float.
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
		BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
		// Each newly created row view is scaled by ScreenUtils2 before it is returned.
		ScreenUtils2.scaleView(holder.itemView);
		return holder;
	}
}
