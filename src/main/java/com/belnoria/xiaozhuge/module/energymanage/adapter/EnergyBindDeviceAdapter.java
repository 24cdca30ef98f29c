/*
 * Shows equipment rows in a RecyclerView list, each labelled with name and number, and narrows the
 * shown rows by substring search. refreshList shows a full list as given. filterList takes the
 * full list from the caller on every call and shows only the matching entries.
 */
package com.belnoria.xiaozhuge.module.energymanage.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.energymanage.model.GetEquipmentListByRelativeEntity;

import java.util.ArrayList;
import java.util.List;

public class EnergyBindDeviceAdapter extends RvQuickAdapter<GetEquipmentListByRelativeEntity, BaseViewHolder> {

    public EnergyBindDeviceAdapter() {
        super(R.layout.rv_item_energy_bind_device);
    }

    public void refreshList(List<GetEquipmentListByRelativeEntity> newList) {
        setList(newList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetEquipmentListByRelativeEntity item) {

        // The label joins name and number with " | ", e.g. "Pump 3 | A102".
        String name = item.getEquipmentName() + " | " + item.getEquipmentNum();

        // The bind status shows only when the relative status is exactly "1". A null status
        // compares false.
        helper.setText(R.id.tv_mac_name, name)
                .setGone(R.id.tv_bind_status, !("1".equals(item.getRelativeStatus())));

    }


    /**
     * A null list clears the adapter. Matching is a case-sensitive substring test on toSearch(),
     * so an empty filter keeps every entry and a null filter throws NullPointerException from
     * String.contains.
     */
    public void filterList(List<GetEquipmentListByRelativeEntity> dataList, String filter) {
        if (dataList == null) {
            setList(null);
            return;
        }
        List<GetEquipmentListByRelativeEntity> list = new ArrayList<>();
        for (GetEquipmentListByRelativeEntity entity : dataList) {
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
