/*
 * Holds one assembly plan's detail: customer, order, part, plan dates, process route, product
 * data, five free option fields, and the urgent and allowEdit flags. Gson's SerializedName fills
 * each optionN field from the JSON key optionN or from its alternate customN, so both payload
 * shapes land in the same field. Apart from that mapping it is a plain bean whose getters return
 * the last value set.
 */
package com.belnoria.xiaozhuge.assembly.plan.model;

import com.google.gson.annotations.SerializedName;

public class ASSY_PlanDetailEntity {

    private String comments;
    private String customerName;
    /**
     * When reading, Gson accepts either "option1" or "custom1" for this field, and when writing it
     * always emits "option1". The same rule holds for option2 to option5 with their matching
     * custom keys. If a payload carries both names, only one value survives, because both names
     * target one field.
     */
    @SerializedName(alternate = "custom1", value = "option1")
    private String option1;
    @SerializedName(alternate = "custom2", value = "option2")
    private String option2;
    @SerializedName(alternate = "custom3", value = "option3")
    private String option3;
    @SerializedName(alternate = "custom4", value = "option4")
    private String option4;
    @SerializedName(alternate = "custom5", value = "option5")
    private String option5;
    private String orderNo;
    private String partId;
    /**
     * planStartDate and planFinishDate are unparsed strings in whatever format the payload uses.
     */
    private String planFinishDate;
    private String planId;
    private String planNo;
    private String planStartDate;
    /**
     * processRouteId and processRouteName come as a pair, and the class does not check that they
     * match.
     */
    private String processRouteId;
    private String processRouteName;
    private String productColor;
    private String productName;
    /**
     * qty and spec are kept as received, with no numeric conversion.
     */
    private String qty;
    private String spec;
    /**
     * urgent and allowEdit default to false when the payload omits them or their setters are never
     * called.
     */
    private boolean urgent;
    /**
     * 是否允许编辑
     */
    private boolean allowEdit;

    public String getComments() {
        return comments;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption5() {
        return option5;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartId() {
        return partId;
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

    public String getProcessRouteId() {
        return processRouteId;
    }

    public String getProcessRouteName() {
        return processRouteName;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductName() {
        return productName;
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

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPartId(String partId) {
        this.partId = partId;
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

    public void setProcessRouteId(String processRouteId) {
        this.processRouteId = processRouteId;
    }

    public void setProcessRouteName(String processRouteName) {
        this.processRouteName = processRouteName;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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
