/*
 * Adapts a dictionary entry to DropdownItem: getId and getName return dicId and dicName, and
 * getPickerViewText returns getName, so the picker label follows dicName.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

public class MacFixDicResult extends DropdownItem {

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
