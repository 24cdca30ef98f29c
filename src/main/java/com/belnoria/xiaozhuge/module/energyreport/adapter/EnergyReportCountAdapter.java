/*
 * Binds each electric statement entry into one row of a RecyclerView list, writing its title and
 * value into two text views and shading alternate rows.
 */
package com.belnoria.xiaozhuge.module.energyreport.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.entity.EnergyReportEntity;

import java.util.List;

public class EnergyReportCountAdapter extends RvQuickAdapter<EnergyReportEntity.ElectricStatementListEntity, BaseViewHolder> {


    public EnergyReportCountAdapter(List<EnergyReportEntity.ElectricStatementListEntity> data) {

        super(R.layout.item_use_elec_num_by_date, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EnergyReportEntity.ElectricStatementListEntity item) {
        // The stripe comes from the layout position: odd rows (1, 3, 5...) get the light gray
        // background, and even rows, including the first at 0, stay white.
        int position = helper.getLayoutPosition();
        helper.setText(R.id.tv_date, item.getTitle())
                .setText(R.id.tv_count, item.getValue())
                .setBackgroundColor(R.id.rl_root, ResourceUtils.getColor(position % 2 == 1
                        ? R.color.bg_color_gray_white_f7f7f : R.color.bg_color_white));
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Returns an empty array rather than null, so no nested view ids are listed.
        return new int[0];
    }
}
