/*
 * Describes one alarm list entry: the category's internal identifier, the message text, a read
 * flag and the alarm's own id.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

/**
 * 获取预警列表
 */


public class MonitorAlarmResult {

    /**
     * 预警种类-内部标识符
     */
    private String categoryNameMac;

    /**
     * 预警信息内容
     */
    private String content;

    /**
     * 是否查看
     */
    private boolean isRead;

    /**
     * 预警信息ID
     */
    private String warningId;

    public String getCategoryNameMac() {
        return categoryNameMac;
    }

    public String getContent() {
        return content;
    }

    public String getWarningId() {
        return warningId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setCategoryNameMac(String categoryNameMac) {
        this.categoryNameMac = categoryNameMac;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessor pair names the bean property read, while the field is named isRead. Mapping by
     * field and mapping by accessor see different names.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setWarningId(String warningId) {
        this.warningId = warningId;
    }
}
