/*
 * Binds parameter entries into a list, one row per entry, with the entry's name in tv_title and
 * its value in tv_content.
 */
package com.belnoria.xiaozhuge.assembly.task.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_ParamItemEntity;

import java.util.List;

public class ASSY_ParamsListAdapter extends RvQuickAdapter<ASSY_ParamItemEntity, BaseViewHolder> {

    public ASSY_ParamsListAdapter(List<ASSY_ParamItemEntity> dataList) {
        super(R.layout.assembly_rv_item_param_detail, dataList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ASSY_ParamItemEntity item) {
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, item.getValue());
    }

    /**
     * Rows contain no nested views, so an empty array is returned rather than null.
     */
    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
