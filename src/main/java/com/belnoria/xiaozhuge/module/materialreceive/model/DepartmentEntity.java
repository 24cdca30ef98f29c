/*
 * Pairs a department's identifier with its full display name as two plain String fields; both stay
 * null until set, and the getters return them unchanged.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

/**
 * 领料部门的实体
 */


@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class DepartmentEntity {
    private String departmentId;
    private String fullName;
    public String getDepartmentId() {
        return departmentId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
