/*
 * Holds one machine's name, id and has-data flag, and exposes them through the dropdown-item
 * interface. The name serves as both display text and picker text, and the id serves as the item
 * id.
 */
package com.belnoria.xiaozhuge.module.moldinfo.model;

import com.belnoria.base.widget.dialog.IDropdownItem;

public class MacEntity implements IDropdownItem {

    private String machineName;

    private String machineId;
    private boolean isHaveData;//是否有数据
    /**
     * Transient, so Java serialization skips it and a deserialized object starts with chosen set
     * to false.
     */
    private transient boolean chosen;


    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    /**
     * getName, getMachineName and getPickerViewText all return the same field, so a change to
     * machineName shows up in all three.
     */
    @Override
    public String getName() {
        return machineName;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public boolean isHaveData() {
        return isHaveData;
    }

    public void setHaveData(boolean haveData) {
        isHaveData = haveData;
    }

    @Override
    public String getPickerViewText() {
        return machineName;
    }

    @Override
    public String getId() {
        return machineId;
    }

    @Override
    public boolean isChosen() {
        return chosen;
    }

    @Override
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
