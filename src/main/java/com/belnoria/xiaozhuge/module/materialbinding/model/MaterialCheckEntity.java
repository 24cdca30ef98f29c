/*
 * Holds three text values, a plan number, a label code and a content type, with plain setters and
 * getters; nothing is checked, so each field stays null until it is set.
 */
package com.belnoria.xiaozhuge.module.materialbinding.model;

public class MaterialCheckEntity {
    private String planNo;

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getPlanNo() {
        return planNo;
    }

    private String labelCode;
    private String contentType;


    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

}
