/*
 * Carries one answer about API access: the path that was checked and whether permission exists,
 * the latter held as a String rather than a boolean, so callers compare its text.
 */
package com.belnoria.xiaozhuge.data.api.model;

/**
 * 是否拥有 api 权限
 */

public class HasInterfacePermissionEntity {

    private String hasPermission;
    private String path;

    public String getHasPermission() {
        return hasPermission;
    }

    public String getPath() {
        return path;
    }

    public void setHasPermission(String hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
