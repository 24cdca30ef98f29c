/*
 * Holds ten text values about one task (quantities, mold, order, plan, product, comments and
 * number), with a plain getter and setter for each field and no logic or validation.
 */
package com.belnoria.xiaozhuge.module.task.model;

public class GF_TaskDetailForMaterialEntity {

    /**
     * Every field is a String, the quantities included, so code doing arithmetic must parse
     * finishqty or shotQty itself and handle null or non-numeric text.
     */
    private String finishqty;
    private String moldName;
    private String moldNo;
    private String orderNo;
    private String planNo;
    private String productName;
    private String productNo;
    private String shotQty;
    private String taskComments;
    private String taskNo;

    /**
     * The accessor keeps the field's lowercase q, getFinishqty rather than getFinishQty, so
     * reflection or property-based binding must use this exact spelling.
     */
    public String getFinishqty() {
        return finishqty;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getShotQty() {
        return shotQty;
    }

    public String getTaskComments() {
        return taskComments;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setFinishqty(String finishqty) {
        this.finishqty = finishqty;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setShotQty(String shotQty) {
        this.shotQty = shotQty;
    }

    public void setTaskComments(String taskComments) {
        this.taskComments = taskComments;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }
}
