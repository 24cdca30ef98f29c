/*
 * Holds one scheduled line of a production plan as a mutable bean. It ties plan ids and dates to a
 * process, its task and its shift, together with quantities, unit price and status. Every property
 * except urgent is a String read and written through plain accessors, with no validation, parsing
 * or computation, so any relationship between the quantity or date fields is left to the code that
 * fills the object. No constructor is declared, so all strings start null and urgent starts false,
 * and equality is Object identity.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import java.io.Serializable;

/**
 * 已排产明细
 *
 */
public class CNC_PlannedDistributionResult implements Serializable {
    /**
     * Setting the serialization id explicitly keeps lines serialized earlier readable after fields
     * are added. Changing it breaks deserializing those older forms.
     */
    private static final long serialVersionUID = -166723303930092341L;

    /**
     * These strings are never read or interpreted by this class. Any numeric meaning must be
     * parsed out by the caller, which must also allow for null.
     */
    private String actInstockNum;
    private String assignedTask;
    /**
     * 子计划编号
     */
    private String childPlanNo;
    private String companyId;
    /**
     * 周期时间
     */
    private String cycleTime;
    private String defectiveNumReport;
    /**
     * 完成量
     */
    private String finishQty;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 产品图片
     */
    private String picUrl;
    /**
     * 单价
     */
    private String pieceWage;
    /**
     * The plan's dates and ids are stored next to taskStartDate and taskFinishDate. Nothing here
     * checks that the task dates fall within the plan dates, or that a start comes before its
     * finish.
     */
    private String planFinishDate;
    private String planId;
    private String planNo;
    private String planStartDate;
    /**
     * 计划状态
     */
    private String planStatus;
    /**
     * 计划量
     */
    private String plannedQuantity;
    /**
     * 工序id
     */
    private String processId;
    /**
     * 工序名称
     */
    private String processName;
    /**
     * processNo is stored next to processId and processName with no link enforced, so the caller
     * must set the three consistently.
     */
    private String processNo;
    private String processRouteId;
    private String processRouteName;
    /**
     * 子工序id
     */
    private String processTaskId;
    /**
     * processType and productId are plain text set independently, and nothing in this class
     * branches on them.
     */
    private String processType;
    private String productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * qty is one of several quantity strings alongside plannedQuantity, finishQty and
     * unallocatedQuantity. The class never sums or compares any of them.
     */
    private String qty;
    private String sort;
    /**
     * 规格型号
     */
    private String spec;
    /**
     * 状态
     */
    private String status;
    /**
     * statusCount, status and planStatus are three independent strings, and setting one never
     * updates the others.
     */
    private String statusCount;
    private String taskFinishDate;
    private String taskStartDate;
    /**
     * 第几班
     */
    private String tour;
    /**
     * 未分配数量
     */
    private String unallocatedQuantity;
    /**
     * A primitive flag, so it cannot be null and reads false until setUrgent(true) is called.
     */
    private boolean urgent;

    /**
     * Getters return each field as stored, and null for any property that was never set.
     */
    public String getActInstockNum() {
        return actInstockNum;
    }

    public String getAssignedTask() {
        return assignedTask;
    }

    public String getChildPlanNo() {
        return childPlanNo;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCycleTime() {
        return cycleTime;
    }

    public String getDefectiveNumReport() {
        return defectiveNumReport;
    }

    public String getFinishQty() {
        return finishQty;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPieceWage() {
        return pieceWage;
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

    public String getPlanStatus() {
        return planStatus;
    }

    public String getPlannedQuantity() {
        return plannedQuantity;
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

    public String getProcessRouteId() {
        return processRouteId;
    }

    public String getProcessRouteName() {
        return processRouteName;
    }

    public String getProcessTaskId() {
        return processTaskId;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getQty() {
        return qty;
    }

    public String getSort() {
        return sort;
    }

    public String getSpec() {
        return spec;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCount() {
        return statusCount;
    }

    public String getTaskFinishDate() {
        return taskFinishDate;
    }

    public String getTaskStartDate() {
        return taskStartDate;
    }

    public String getTour() {
        return tour;
    }

    public String getUnallocatedQuantity() {
        return unallocatedQuantity;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean. By JavaBeans naming, the
     * exposed property is urgent.
     */
    public boolean isUrgent() {
        return urgent;
    }

    /**
     * Setters store the argument directly, accepting null or any text without trimming or format
     * checks.
     */
    public void setActInstockNum(String actInstockNum) {
        this.actInstockNum = actInstockNum;
    }

    public void setAssignedTask(String assignedTask) {
        this.assignedTask = assignedTask;
    }

    public void setChildPlanNo(String childPlanNo) {
        this.childPlanNo = childPlanNo;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCycleTime(String cycleTime) {
        this.cycleTime = cycleTime;
    }

    public void setDefectiveNumReport(String defectiveNumReport) {
        this.defectiveNumReport = defectiveNumReport;
    }

    public void setFinishQty(String finishQty) {
        this.finishQty = finishQty;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPieceWage(String pieceWage) {
        this.pieceWage = pieceWage;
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

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    /**
     * Only plannedQuantity changes here. For example, after setPlannedQuantity("100") and
     * setUnallocatedQuantity("40"), a later setPlannedQuantity("120") leaves unallocatedQuantity
     * at "40", so the caller must update the dependent quantities itself.
     */
    public void setPlannedQuantity(String plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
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

    public void setProcessRouteId(String processRouteId) {
        this.processRouteId = processRouteId;
    }

    public void setProcessRouteName(String processRouteName) {
        this.processRouteName = processRouteName;
    }

    public void setProcessTaskId(String processTaskId) {
        this.processTaskId = processTaskId;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCount(String statusCount) {
        this.statusCount = statusCount;
    }

    public void setTaskFinishDate(String taskFinishDate) {
        this.taskFinishDate = taskFinishDate;
    }

    public void setTaskStartDate(String taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public void setTour(String tour) {
        this.tour = tour;
    }

    public void setUnallocatedQuantity(String unallocatedQuantity) {
        this.unallocatedQuantity = unallocatedQuantity;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
