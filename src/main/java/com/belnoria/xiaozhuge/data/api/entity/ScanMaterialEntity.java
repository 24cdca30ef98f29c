/*
 * Holds five string fields, id, page, type, mount and systemType, each with a plain getter and
 * setter and no validation.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class ScanMaterialEntity {

    private String id;
    /**
     * Page and mount are kept as strings, so any numeric use needs parsing by the caller, and each
     * stays null until its setter is called.
     */
    private String page;
    private String type;
    private String mount;
    private String systemType;

    public String getId() {
        return id;
    }

    public String getMount() {
        return mount;
    }

    public String getPage() {
        return page;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
