/*
 * Mutable carrier for one process task's detail, filled and read through plain getters and setters
 * with no validation or conversion. Quantities and plan dates are kept as raw strings, so any
 * arithmetic or date handling happens in callers. The five option fields carry Gson annotations,
 * so JSON keyed either optionN or customN lands in the same field, while serialization writes
 * optionN. The procedure list links each task to ASSY_ProcedureListEntity rows, held as given.
 */
package com.belnoria.xiaozhuge.assembly.plan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so every object field starts null and both booleans start false
 * until a setter or Gson fills them; a JSON body missing urgent or allowEdit therefore reads as
 * false.
 */
public class ASSY_ProcessDetailEntity {

    private String processTaskNo;
    private String processTaskId;
    private String processRouteId;
    private String processRouteName;
    private boolean urgent;
    /**
     * Held as text, not a number; a blank or non-numeric value passes through untouched, so
     * callers comparing it with qty must parse it and handle failure themselves.
     */
    private String allotQty;
    private String orderNo;
    private String partId;
    private String materialName;
    private String workCenterId;
    private String workCenterName;
    private String spec;
    /**
     * Kept as a string like allotQty, so the two can only be compared after parsing.
     */
    private String qty;
    /**
     * Both plan dates are unparsed strings; nothing here checks their format or that the start
     * precedes the finish.
     */
    private String planStartDate;
    private String planFinishDate;
    private String customerName;
    private String productColor;
    private String productName;
    private String comments;
    private String materialId;
    private boolean allowEdit;
    /**
     * Null when the source omitted it; callers must check before iterating, since nothing replaces
     * it with an empty list.
     */
    private List<ASSY_ProcedureListEntity> procedureList;

    /**
     * Gson accepts either key on input; if a payload holds both option1 and custom1, the one
     * processed last overwrites the other, and the same holds for the four annotated fields below.
     */
    @SerializedName(value = "option1",alternate = "custom1")
    private String option1;
    @SerializedName(value = "option2",alternate = "custom2")
    private String option2;
    @SerializedName(value = "option3",alternate = "custom3")
    private String option3;
    @SerializedName(value = "option4",alternate = "custom4")
    private String option4;
    @SerializedName(value = "option5",alternate = "custom5")
    private String option5;

    public String getProcessTaskNo() {
        return processTaskNo;
    }

    public String getProcessTaskId() {
        return processTaskId;
    }

    public String getProcessRouteId() {
        return processRouteId;
    }

    public String getProcessRouteName() {
        return processRouteName;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public String getAllotQty() {
        return allotQty;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartId() {
        return partId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getWorkCenterId() {
        return workCenterId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public String getSpec() {
        return spec;
    }

    public String getQty() {
        return qty;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public String getPlanFinishDate() {
        return planFinishDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductName() {
        return productName;
    }

    public String getComments() {
        return comments;
    }

    public String getMaterialId() {
        return materialId;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned list are visible
     * through this object.
     */
    public List<ASSY_ProcedureListEntity> getProcedureList() {
        return procedureList;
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

    public void setProcessTaskNo(String processTaskNo) {
        this.processTaskNo = processTaskNo;
    }

    public void setProcessTaskId(String processTaskId) {
        this.processTaskId = processTaskId;
    }

    public void setProcessRouteId(String processRouteId) {
        this.processRouteId = processRouteId;
    }

    public void setProcessRouteName(String processRouteName) {
        this.processRouteName = processRouteName;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setAllotQty(String allotQty) {
        this.allotQty = allotQty;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setPlanFinishDate(String planFinishDate) {
        this.planFinishDate = planFinishDate;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up
     * here too.
     */
    public void setProcedureList(List<ASSY_ProcedureListEntity> procedureList) {
        this.procedureList = procedureList;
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
}
