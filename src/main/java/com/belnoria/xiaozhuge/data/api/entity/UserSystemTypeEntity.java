/*
 * Adapts a system type record to DropdownItem: getId returns systemTypeId, and getName and
 * getPickerViewText both resolve to systemTypeName, so the picker shows the type name. toString
 * builds a JSON-like string from the three fields.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class UserSystemTypeEntity extends DropdownItem {

    private String systemMachineTypeName;
    private String systemTypeId;
    private String systemTypeName;

    @Override
    public String getId() {
        return systemTypeId;
    }

    @Override
    public String getName() {
        // Goes through getSystemTypeName, so a subclass overriding that getter also changes
        // getName and getPickerViewText.
        return getSystemTypeName();
    }

    @Override
    public String getPickerViewText() {
        return getName();
    }

    public String getSystemMachineTypeName() {
        return systemMachineTypeName;
    }

    public String getSystemTypeId() {
        return systemTypeId;
    }

    public String getSystemTypeName() {
        return systemTypeName;
    }

    public void setSystemMachineTypeName(String systemMachineTypeName) {
        this.systemMachineTypeName = systemMachineTypeName;
    }

    public void setSystemTypeId(String systemTypeId) {
        this.systemTypeId = systemTypeId;
    }

    public void setSystemTypeName(String systemTypeName) {
        this.systemTypeName = systemTypeName;
    }

    @Override
    public String toString() {
        // Null fields become empty strings; for example, id "A1", name null and machine name "M"
        // give {"systemTypeId":"A1", "systemTypeName":"", "systemMachineTypeName":"M"}. Values are
        // inserted as they are, without escaping.
        return "{\"systemTypeId\":\"" +
                (systemTypeId == null ? "" : systemTypeId) + '\"' +
                ", \"systemTypeName\":\"" + (systemTypeName == null ? "" : systemTypeName) +
                '\"' +
                ", \"systemMachineTypeName\":\"" + (systemMachineTypeName == null ? "" :
                systemMachineTypeName) + '\"' +
                '}';
    }
}
