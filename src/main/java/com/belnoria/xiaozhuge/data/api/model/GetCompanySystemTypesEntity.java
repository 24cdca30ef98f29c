/*
 * Describes one system type with its factory and server address, and plugs into DropdownItem by
 * overriding its id, name and picker-text accessors. getId returns systemType and getName returns
 * systemTypeName, so code that reads the item as a DropdownItem sees the type code as its id and
 * the type name as its label.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

public class GetCompanySystemTypesEntity extends DropdownItem {
    private String factoryId;
    private String factoryName;
    private String serverAddress;
    private String systemType;
    private String systemTypeName;

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    @Override
    public String getId() {
        return systemType;
    }

    /**
     * This goes through getSystemTypeName, and getPickerViewText goes through getName, so a
     * subclass overriding getSystemTypeName changes both the name and the picker text.
     */
    @Override
    public String getName() {
        return getSystemTypeName();
    }

    @Override
    public String getPickerViewText() {
        return getName();
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getSystemTypeName() {
        return systemTypeName;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setSystemTypeName(String systemTypeName) {
        this.systemTypeName = systemTypeName;
    }
}
