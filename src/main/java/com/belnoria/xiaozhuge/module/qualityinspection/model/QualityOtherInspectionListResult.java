/*
 * Describes one inspection-list row for the "other" check category, with a check quantity next to
 * the shared product, plan and device fields. Gson fills the fields by name, and getItemType
 * returns 4 so that a multi-type adapter renders it with the matching layout.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QualityOtherInspectionListResult implements MultiItemEntity {

    /**
     * Unlike the int counts in the other result classes, this quantity is a string and may be
     * null, so it must be parsed before any arithmetic.
     */
    private String checkQty;
    private String deviceName;
    private String planCheckTime;
    private String planNo;
    private String processName;
    private String productColour;
    private String productName;
    private String productNo;
    private String productPic;
    private String taskNo;
    /**
     * The field name must match the JSON key, doubled "IdId" included, for Gson to fill it.
     */
    private String templateIdId;

    public String getCheckQty() {
        return checkQty;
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

    public String getTaskNo() {
        return taskNo;
    }

    public String getTemplateIdId() {
        return templateIdId;
    }

    public void setCheckQty(String checkQty) {
        this.checkQty = checkQty;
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

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTemplateIdId(String templateIdId) {
        this.templateIdId = templateIdId;
    }

    @Override
    public int getItemType() {
        // Row type 4 has to stay unique among the list row classes sharing one adapter, which use
        // 1 to 3 and 5.
        return 4;
    }
}
