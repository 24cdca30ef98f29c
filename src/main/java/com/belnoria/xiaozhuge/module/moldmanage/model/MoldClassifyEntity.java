/*
 * Holds one mold group record as plain fields with getters and setters, plus a pressed flag that
 * only this object sets. No method computes anything: each setter stores its argument and each
 * getter returns it unchanged.
 */
package com.belnoria.xiaozhuge.module.moldmanage.model;

/**
 * 模具分组
 */

public class MoldClassifyEntity {
    private String companyId;
    private String createDate;
    private String creatorId;
    private String creatorName;
    /**
     * Stored as an int rather than a boolean, so it reads 0 until setEnabled is called, and the
     * class never checks its range.
     */
    private int enabled;
    private String groupName;
    private String id;
    private String modifyDate;
    private String modifyUserId;
    private String modifyUserName;
    private String moduleType;
    /**
     * Like enabled, this reads 0 on any instance whose setter was never called.
     */
    private int sortCode;

    /**
     * Reads the pressed flag, which is the only field here with an explicit initial value.
     */
    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Starts false on every new instance and changes only through setPressed; no other member
     * reads or writes it.
     */
    private boolean pressed = false;

    public String getCompanyId() {
        return companyId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getModifyUserId() {
        return modifyUserId;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public int getSortCode() {
        return sortCode;
    }

    /**
     * Setters store the given value as is, so a null argument is kept and the matching getter then
     * returns null.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setModifyUserId(String modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }
}
