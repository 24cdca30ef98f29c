/*
 * Builds a fixed dropdown of three return reasons with ids "0", "1" and "2" and localized names,
 * and maps an id back to its name with a linear scan.
 */
package com.belnoria.xiaozhuge.module.norroto.model;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 退料原因类型实体类
 *
 */

public class NorroToReasonTypeEntity {
    /**
     * Filled once in the constructor in id order, so each list index equals its numeric id; index
     * 1 holds the entry with id "1".
     */
    private final List<DropdownItem> M_LIST = new ArrayList<>();


    public NorroToReasonTypeEntity(Context context) {
        DropdownItem planDropdownItem = new DropdownItem();
        planDropdownItem.setId("0");
        planDropdownItem.setName(context.getString(R.string.material_rt_reason_plan_text));
        M_LIST.add(planDropdownItem);

        DropdownItem leftDropdownItem = new DropdownItem();
        leftDropdownItem.setId("1");
        leftDropdownItem.setName(context.getString(R.string.material_rt_reason_left_text));
        M_LIST.add(leftDropdownItem);

        DropdownItem qualityDropdownItem = new DropdownItem();
        qualityDropdownItem.setId("2");
        qualityDropdownItem.setName(context.getString(R.string.material_rt_reason_quality_text));
        M_LIST.add(qualityDropdownItem);
    }

    /**
     * Returns the internal list rather than a copy, so changes made through it alter later
     * lookups.
     */
    public List<DropdownItem> getNorroToReasonTypeList() {
        return M_LIST;
    }

    /**
     * Takes the id as a String, so an int reason of 2 must be passed as "2". An id with no match,
     * including null, returns null.
     */
    public String getNorroToReasonTypeNameById(String id) {
        for (DropdownItem norroToReasonEntity : M_LIST) {
            if (norroToReasonEntity.getId().equals(id)) {
                return norroToReasonEntity.getName();
            }
        }

        return null;
    }
}
