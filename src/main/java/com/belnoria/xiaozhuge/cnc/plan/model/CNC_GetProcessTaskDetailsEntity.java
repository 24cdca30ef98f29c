/*
 * Carries one task's details as a flat set of text fields plus an urgent flag, with one getter and
 * one setter per field and no logic between them. Dates and quantity are kept as strings, so any
 * parsing or formatting is left to whoever reads them. Nothing here checks format, range or
 * presence, and every string stays null until it is set.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

/**
 * 描述 工序任务单详情
 */
public class CNC_GetProcessTaskDetailsEntity {
    private String comments;
    private String customerName;
    private String materialName;
    private String materialNo;
    private String orderNo;
    /**
     * Start and finish dates are independent strings; nothing enforces that the finish date comes
     * after the start date.
     */
    private String planFinishDate;
    /**
     * planId and planNo are separate strings; setting one leaves the other unchanged.
     */
    private String planId;
    private String planNo;
    private String planStartDate;
    /**
     * processId, processName and processNo are stored separately, and nothing keeps them
     * consistent with one another.
     */
    private String processId;
    private String processName;
    private String processNo;
    /**
     * processType is free text; no set of accepted values is defined here.
     */
    private String processType;
    private String productColor;
    private String productRemark;
    /**
     * qty is text, not a number: a caller doing arithmetic must parse it and handle null, empty or
     * non-numeric values itself.
     */
    private String qty;
    private String spec;
    /**
     * Primitive boolean, so it reads false when never set and, unlike the strings, cannot express
     * an unknown value.
     */
    private boolean urgent;

    public String getComments() {
        return comments;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlanFinishDate() {
        return planFinishDate;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessNo() {
        return processNo;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public String getQty() {
        return qty;
    }

    public String getSpec() {
        return spec;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlanFinishDate(String planFinishDate) {
        this.planFinishDate = planFinishDate;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessNo(String processNo) {
        this.processNo = processNo;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
