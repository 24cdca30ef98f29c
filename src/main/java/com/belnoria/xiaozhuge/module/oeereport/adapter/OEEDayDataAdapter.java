/*
 * Fills each row of a day-level OEE list from one day entry: its day and average value, a
 * background that alternates by the entry's index, and a tv_more view shown only when the entry
 * has shift rates.
 */
package com.belnoria.xiaozhuge.module.oeereport.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportMonthDataDetailEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OEEDayDataAdapter extends
		RvQuickAdapter<CountOEEReportMonthDataDetailEntity, BaseViewHolder> {

	public OEEDayDataAdapter(@Nullable List<CountOEEReportMonthDataDetailEntity> data) {
		super(R.layout.rv_itme_oee_list, data);
	}

	@Override
	protected void convert(BaseViewHolder holder, CountOEEReportMonthDataDetailEntity dayDataEntity) {
		// indexOf scans the whole list by equals on every bind. An entry not in the list gives -1,
		// and since -1 % 2 is -1, it takes the gray background.
		int position = getData().indexOf(dayDataEntity);
		holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable
				.selector_bg_white_to_dark_gray : R.drawable.selector_bg_gray_to_dark_gray);

		holder.setText(R.id.tv_month, dayDataEntity.getDay())
				.setText(R.id.tv_avg, dayDataEntity.getAvgValue())
				.setGone(R.id.tv_more, !(dayDataEntity.getShiftRate() != null && dayDataEntity.getShiftRate().size() > 0));
	}

	@NotNull
	@Override
	public int[] getNestViewIds() {
		return new int[]{R.id.tv_more};
	}
}
