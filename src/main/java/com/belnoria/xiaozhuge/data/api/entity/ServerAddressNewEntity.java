/*
 * Dropdown entry for a factory server. getId and getName override DropdownItem to return factoryId
 * and factoryName, so code that reads it as a DropdownItem gets the factory's id and name.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;

import java.util.List;

public class ServerAddressNewEntity extends DropdownItem {
    /**
     * areaCode, phonePlace and serverAddress have no setters.
     */
    private String areaCode;
    private List<GetCompanySystemTypesEntity> business;
    /**
     * Kept apart from factoryId; setting one does not change the other.
     */
    private String chosenFactoryId;
    private String factoryId;
    private String factoryName;
    private String phonePlace;
    private String serverAddress;

    public String getAreaCode() {
        return areaCode;
    }

    public List<GetCompanySystemTypesEntity> getBusiness() {
        return business;
    }

    public String getChosenFactoryId() {
        return chosenFactoryId;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getPhonePlace() {
        return phonePlace;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setBusiness(List<GetCompanySystemTypesEntity> business) {
        this.business = business;
    }

    public void setChosenFactoryId(String chosenFactoryId) {
        this.chosenFactoryId = chosenFactoryId;
    }

    /**
     * Also changes what getId returns.
     */
    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    /**
     * Also changes what getName returns.
     */
    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    @Override
    public String getId() {
        return factoryId;
    }

    @Override
    public String getName() {
        return factoryName;
    }
}
