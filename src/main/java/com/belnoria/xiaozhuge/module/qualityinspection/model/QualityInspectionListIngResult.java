/*
 * Describes one inspection-list row for plans that have an inspection in progress, with a checked
 * count and a total count for showing progress. Gson fills the fields by name, and getItemType
 * returns 2 so that a multi-type adapter renders it with its own layout.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @ClassName QualityInspectionListIngResult
 */
public class QualityInspectionListIngResult implements MultiItemEntity {

    private String checkType;
    /**
     * This count and totalInspection are primitive ints that default to 0 when absent; a ratio
     * built from them must handle a total of 0.
     */
    private int checkedInspection;
    private String deviceName;
    private String planCheckTime;
    private String planNo;
    private String processName;
    private String productColour;
    private String productName;
    private String productNo;
    private String productPic;
    private String recentInspector;
    private String taskNo;
    /**
     * The field name must match the JSON key, doubled "IdId" included, for Gson to fill it.
     */
    private String templateIdId;
    private int totalInspection;

    public String getCheckType() {
        return checkType;
    }

    public int getCheckedInspection() {
        return checkedInspection;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPlanCheckTime() {
        return planCheckTime;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProductColour() {
        return productColour;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getRecentInspector() {
        return recentInspector;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getTemplateIdId() {
        return templateIdId;
    }

    public int getTotalInspection() {
        return totalInspection;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setCheckedInspection(int checkedInspection) {
        this.checkedInspection = checkedInspection;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlanCheckTime(String planCheckTime) {
        this.planCheckTime = planCheckTime;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProductColour(String productColour) {
        this.productColour = productColour;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setRecentInspector(String recentInspector) {
        this.recentInspector = recentInspector;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTemplateIdId(String templateIdId) {
        this.templateIdId = templateIdId;
    }

    public void setTotalInspection(int totalInspection) {
        this.totalInspection = totalInspection;
    }

    @Override
    public int getItemType() {
        // Row type 2 must stay distinct from the other list row classes, which use 1 and 3 to 5.
        return 2;
    }
}
