/*
 * Binds one summary row per returned material, reusing a shared material item layout in which the
 * info block and second info line are hidden and only the quantity line is shown. Each row depends
 * only on its own item.
 */
package com.belnoria.xiaozhuge.module.norroto.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;

public class MaterialDetailRtListAdapter extends
        RvQuickAdapter<NorroToDetailEntity.MaterialInfoEntity, BaseViewHolder> {
    public MaterialDetailRtListAdapter() {
        super(R.layout.rv_item_material_rc_rt_task_list);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder,
                           NorroToDetailEntity.MaterialInfoEntity item) {
        // setGone(id, true) hides and false shows, so ll_info and tv_info2 disappear while tv_num
        // and iv_more appear; the quantity line is the return label, a space, the actual returned
        // quantity, a space and the unit.
        holder.setText(R.id.tv_wl_name_and_no,
                item.getMaterialName() + " | " + item.getMaterialNo())
                .setGone(R.id.ll_info, true)
                .setGone(R.id.tv_info2, true)
                .setGone(R.id.tv_num, false)
                .setGone(R.id.iv_more, false)
                .setText(R.id.tv_num, ResourceUtils.getString(R.string.material_return_label) + " " + item.getActualReturnNum() + " " + item.getUnit());
    }
}
