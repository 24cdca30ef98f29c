/*
 * Shows platform energy types by name in a RecyclerView list and narrows the list by substring
 * search on each entry's toSearch() text. refreshList shows a full list, and filterList shows the
 * matches from whatever list the caller passes.
 */
package com.belnoria.xiaozhuge.module.energymanage.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.energymanage.model.GetPlatformEnergyTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class EnergyDataAddressAdapter extends RvQuickAdapter<GetPlatformEnergyTypeEntity, BaseViewHolder> {

    public EnergyDataAddressAdapter() {
        super(R.layout.rv_item_energy_data_address);
    }

    public void refreshList(List<GetPlatformEnergyTypeEntity> newList) {
        setList(newList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetPlatformEnergyTypeEntity item) {

        helper.setText(R.id.tv_name, item.getTypeName());

    }


    /**
     * A null list clears the adapter. An empty filter keeps every entry, matching is
     * case-sensitive, and a null filter throws NullPointerException from String.contains.
     */
    public void filterList(List<GetPlatformEnergyTypeEntity> dataList, String filter) {
        if (dataList == null) {
            setList(null);
            return;
        }
        List<GetPlatformEnergyTypeEntity> list = new ArrayList<>();
        for (GetPlatformEnergyTypeEntity entity : dataList) {
            String contentStr = entity.toSearch();
            if (contentStr.contains(filter)) {
                list.add(entity);
            }
        }
        setList(list);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{};
    }

}
