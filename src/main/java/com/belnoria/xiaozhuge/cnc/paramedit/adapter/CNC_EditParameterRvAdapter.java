/*
 * Binds each parameter-change record to one row of rv_item_edit_parameter_cnc, filling four text
 * views with machine name, add time, operation and process name; the activity supplies and
 * replaces the list.
 */
package com.belnoria.xiaozhuge.cnc.paramedit.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.paramedit.model.CNC_ParametricModifierListResult;

import java.util.List;

public class CNC_EditParameterRvAdapter extends RvQuickAdapter<CNC_ParametricModifierListResult,
		BaseViewHolder> {

	/**
	 * results may be null; the activity passes null and fills the list later.
	 */
	public CNC_EditParameterRvAdapter(List<CNC_ParametricModifierListResult> results) {
		super(R.layout.rv_item_edit_parameter_cnc, results);
	}

	@Override
	protected void convert(@NonNull BaseViewHolder helper, CNC_ParametricModifierListResult item) {
		helper.setText(R.id.tv_machine_name, item.getMachineName())
				.setText(R.id.tv_time, item.getAddTime())
				.setText(R.id.tv_content, item.getOperation())
				.setText(R.id.tv_program_name, item.getProcessName());
	}

	@Nullable
	@Override
	public int[] getNestViewIds() {
		return new int[0];
	}
}
