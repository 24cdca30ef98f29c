/*
 * Binds the month rows of the detail report the same way as the day list: month and average value
 * go into the row, backgrounds alternate by list index, and tv_more shows only for a non-null,
 * non-empty shift-rate list.
 */
package com.belnoria.xiaozhuge.module.oeereport.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataDetailEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OEEMonthDataAdapter extends RvQuickAdapter<CountOEEReportDataDetailEntity
		.ListDataEntity, BaseViewHolder>{

	public OEEMonthDataAdapter(@Nullable List<CountOEEReportDataDetailEntity.ListDataEntity> data) {
		super(R.layout.rv_itme_oee_list, data);
	}

	@Override
	protected void convert(BaseViewHolder holder, CountOEEReportDataDetailEntity.ListDataEntity dayDataEntity) {
		int position = getData().indexOf(dayDataEntity);
		holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable
				.selector_bg_white_to_dark_gray : R.drawable.selector_bg_gray_to_dark_gray);

		// A row with a null or empty shiftRate list has tv_more set gone, so only rows with a
		// shift breakdown show it.
		holder.setText(R.id.tv_month, dayDataEntity.getMonth())
				.setText(R.id.tv_avg, dayDataEntity.getAvgValue())
				.setGone(R.id.tv_more, !(dayDataEntity.getShiftRate() != null && dayDataEntity.getShiftRate().size() > 0));
	}

	@NotNull
	@Override
	public int[] getNestViewIds() {
		return new int[]{R.id.tv_more};
	}
}
