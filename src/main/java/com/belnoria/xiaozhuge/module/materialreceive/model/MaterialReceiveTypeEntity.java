/*
 * Builds a fixed dropdown of two material-receive types, with ids "1" and "2" and localized labels
 * from string resources, and maps an id back to its label. Both ways of reading it use the same
 * list that the constructor filled.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

public class MaterialReceiveTypeEntity {
    /**
     * Returned as is by getMaterialReceiveTypeList, so any change a caller makes to that list also
     * changes what the lookup below finds.
     */
    private final List<DropdownItem> M_LIST = new ArrayList<>();

    /**
     * The labels are read once from the given Context, so they stay in the language that was
     * active when the object was built.
     */
    public MaterialReceiveTypeEntity(Context context) {
        DropdownItem numPlanDropdownItem = new DropdownItem();
        numPlanDropdownItem.setId("1");
        numPlanDropdownItem.setName(context.getString(R.string.plan_use_material_label));
        M_LIST.add(numPlanDropdownItem);

        DropdownItem numExcessDropdownItem = new DropdownItem();
        numExcessDropdownItem.setId("2");
        numExcessDropdownItem.setName(context.getString(R.string.excess_use_material_label));
        M_LIST.add(numExcessDropdownItem);

    }

    public List<DropdownItem> getMaterialReceiveTypeList() {
        return M_LIST;
    }

    //根据领料id获取名字
    public String getMaterialReceiveTypeNameById(String materialReceiveTypeId) {
        // Goes through the items in order and returns the label of the first one whose id equals
        // the argument. For example, "2" gives the excess label. Any other id gives null, so
        // callers must handle null.
        for (DropdownItem dropdownItem : M_LIST) {
            if (dropdownItem.getId().equals(materialReceiveTypeId)) {
                return dropdownItem.getName();
            }
        }
        return null;
    }
}
