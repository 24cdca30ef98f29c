/*
 * Adapts a dictionary entry to DropdownItem by answering getId and getName from dicId and dicName.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

public class MoldFixDicResult extends DropdownItem {

    private String dicId;
    private String dicName;

    public String getDicId() {
        return dicId;
    }

    public String getDicName() {
        return dicName;
    }

    @Override
    public String getId() {
        return getDicId();
    }

    @Override
    public String getName() {
        return getDicName();
    }

    /**
     * Picker text goes through getName, so with dicName "A" it shows "A"; overriding getName
     * changes the picker text too.
     */
    @Override
    public String getPickerViewText() {
        return getName();
    }

    public void setDicId(String dicId) {
        this.dicId = dicId;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }
}
