/*
 * Builds a fixed, localised list of four energy-type dropdown entries with ids "1" to "4", and
 * resolves an id back to its label.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 能源类型
 * </p>
 *
 */
public class EnergyTypeEntity {
    /**
     * Filled once in the constructor; the getter returns this same list, so changes a caller makes
     * to it also change later lookups.
     */
    private final List<DropdownItem> M_LIST = new ArrayList<>();

    public EnergyTypeEntity(Context context) {
        DropdownItem item1 = new DropdownItem();
        item1.setId("1");
        item1.setName(context.getString(R.string.energy_elc_label));
        M_LIST.add(item1);

        DropdownItem item2 = new DropdownItem();
        item2.setId("2");
        item2.setName(context.getString(R.string.energy_water_elc_label));
        M_LIST.add(item2);

        DropdownItem item3 = new DropdownItem();
        item3.setId("3");
        item3.setName(context.getString(R.string.energy_gas_label));
        M_LIST.add(item3);


        DropdownItem item4 = new DropdownItem();
        item4.setId("4");
        item4.setName(context.getString(R.string.energy_material_label));
        M_LIST.add(item4);
    }

    public List<DropdownItem> getEnergyTypeList() {
        return M_LIST;
    }

    /**
     * Linear scan using equals: "3" returns the energy_gas_label text, while an unknown or null id
     * matches nothing and returns null.
     */
    public String getEnergyTypeNameById(String id) {
        for (DropdownItem item : M_LIST) {
            if (item.getId().equals(id)) {
                return item.getName();
            }
        }
        return null;
    }
}
