/*
 * Holds an app update check result: download locations, file size, version name and two notes as
 * strings. getApkUrl chooses the download link, preferring presignedUrl over apkUrl, while
 * getPresignedUrl still returns the raw field.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class UpdateCheckEntity {

    private String apkUrl;
    private String fileSize;
    private String versionName;
    private String customNote;
    private String versionNote;
    /**
     * 带时间限时权限的下载地址，不用token下载
     */
    private String presignedUrl;

    public String getApkUrl() {
        // StringUtils.isEmpty decides the choice: when it reports presignedUrl as non-empty, that
        // link is returned, otherwise apkUrl is returned, which may itself be null.
        return StringUtils.isEmpty(presignedUrl) ? apkUrl : presignedUrl;
    }

    public String getCustomNote() {
        return customNote;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getPresignedUrl() {
        return presignedUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionNote() {
        return versionNote;
    }

    /**
     * Stored as given; getApkUrl returns it only when presignedUrl counts as empty.
     */
    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setCustomNote(String customNote) {
        this.customNote = customNote;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setPresignedUrl(String presignedUrl) {
        this.presignedUrl = presignedUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNote(String versionNote) {
        this.versionNote = versionNote;
    }
}
