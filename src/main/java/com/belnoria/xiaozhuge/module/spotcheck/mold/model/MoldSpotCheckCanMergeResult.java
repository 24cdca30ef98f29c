/*
 * Plain data holder for one point-check entry's check type, mold name, point-check id, template
 * name and number, each read and written through its own getter and setter, plus a selection flag
 * that only the caller sets.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.model;

public class MoldSpotCheckCanMergeResult {
    private String checkType;
    private String moldName;
    private String pointCheckId;
    private String templateName;
    private String number;

    public String getCheckType() {
        return checkType;
    }

    /**
     * chosen is transient, so Java serialization and Gson both skip it; it is false on a new or
     * parsed object until setChosen changes it.
     */
    public boolean isChosen() {
        return chosen;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getNumber() {
        return number;
    }

    public String getPointCheckId() {
        return pointCheckId;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * 是否已被选择了与其要合并的点检任务 ，默认为false
     */
    private transient boolean chosen;

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
