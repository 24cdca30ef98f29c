/*
 * Holds the text fields of one task record: planNo, taskNo, productName, productNo, productPic,
 * procedureId, macId, macName, bindingDate, count and taskStatus. Each field is a String with a
 * plain getter and setter, so no date, number or status is parsed or checked here, and any field
 * never set stays null.
 */
package com.belnoria.xiaozhuge.module.materialbinding.model;

public class MaterialTaskEntity {
    private String planNo;
    private String macId;
    /**
     * Stored as unparsed text, so its format depends entirely on whatever sets it.
     */
    private String bindingDate;
    private String productName;
    private String taskNo;
    /**
     * Kept as text; callers must parse it before counting or comparing, and a non-numeric value is
     * not rejected here.
     */
    private String count;
    /**
     * No set of allowed status values is enforced; any string, including null, is stored as given.
     */
    private String taskStatus;
    private String productPic;
    private String productNo;
    private String procedureId;
    private String macName;


    public String getPlanNo() {
        return planNo;
    }

    public String getMacId() {
        return macId;
    }

    public String getBindingDate() {
        return bindingDate;
    }

    public String getProductName() {
        return productName;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getCount() {
        return count;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public String getMacName() {
        return macName;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setBindingDate(String bindingDate) {
        this.bindingDate = bindingDate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

}
