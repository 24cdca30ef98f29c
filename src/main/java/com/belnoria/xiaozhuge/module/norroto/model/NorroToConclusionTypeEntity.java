/*
 * Builds a fixed dropdown of three return conclusions with ids "0", "1" and "2" and localized
 * names, and maps an id back to its name with a linear scan.
 */
package com.belnoria.xiaozhuge.module.norroto.model;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 退料结论类型实体类
 *
 */

public class NorroToConclusionTypeEntity {
    private final List<DropdownItem> M_LIST = new ArrayList<>();

    /**
     * Names are read from string resources once, here, so they follow the locale of the Context
     * passed in and do not change if the locale changes later.
     */
    public NorroToConclusionTypeEntity(Context context) {
        DropdownItem qualifiedDropdownItem = new DropdownItem();
        qualifiedDropdownItem.setId("0");
        qualifiedDropdownItem.setName(context.getString(R.string.qualified_label));
        M_LIST.add(qualifiedDropdownItem);

        DropdownItem unqualifiedDropdownItem = new DropdownItem();
        unqualifiedDropdownItem.setId("1");
        unqualifiedDropdownItem.setName(context.getString(R.string.unqualified_label));
        M_LIST.add(unqualifiedDropdownItem);

        DropdownItem compromiseDropdownItem = new DropdownItem();
        compromiseDropdownItem.setId("2");
        compromiseDropdownItem.setName(context.getString(R.string.compromise_label));
        M_LIST.add(compromiseDropdownItem);
    }

    /**
     * Returns the internal list itself rather than a copy, so adding or removing items through it
     * also changes what the lookup below finds.
     */
    public List<DropdownItem> getNorroToConclusionTypeList() {
        return M_LIST;
    }

    /**
     * Matches the stored ids with String.equals, so "1" yields the unqualified_label text. An
     * unknown id or a null id returns null, so callers must check the result before showing it.
     */
    public String getNorroToConclusionTypeNameById(String id) {
        for (DropdownItem norroToConclusionTypeEntity : M_LIST) {
            if (norroToConclusionTypeEntity.getId().equals(id)) {
                return norroToConclusionTypeEntity.getName();
            }
        }
        return null;
    }
}
