/*
 * Binds each parameter-change record to one row of rv_item_edit_parameter, writing its platform
 * number, modification time, change information and date into four text views.
 */
package com.belnoria.xiaozhuge.module.paramedit.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.paramedit.model.ParametricModifierListResult;

import java.util.List;

public class EditParameterRvAdapter extends RvQuickAdapter<ParametricModifierListResult.Record, BaseViewHolder> {

    public EditParameterRvAdapter(List<ParametricModifierListResult.Record> mData) {
        // The activity passes null here and fills the rows later through setList.
        super(R.layout.rv_item_edit_parameter, mData);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ParametricModifierListResult.Record item) {
        holder.setText(R.id.tv_machine_name, item.getPlatformNumber())
                .setText(R.id.tv_time, item.getModificationTime())
                .setText(R.id.tv_content, item.getModifyInformation())
                .setText(R.id.tv_duration, item.getDate());
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Returns an empty array, so this row declares no nested view ids.
        return new int[0];
    }
}
