/*
 * Holds everything shown about one production plan in its detail view as a mutable bean with no
 * logic of its own, including the plan's own list of task-procedure entries. Each property is read
 * through a plain getter and written through a plain setter that stores the given value unchanged,
 * with no validation, parsing or defaults. No constructor is declared, so a new instance starts
 * with every reference null, urgent false and status 0. Equality and hashing come from Object, so
 * two instances holding identical values still compare unequal.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import com.belnoria.xiaozhuge.cnc.task.model.TaskWorkProcedureEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 生产计划详情
 *
 */
public class CNC_PlanDetailsResult implements Serializable {
    /**
     * Setting the serialization id explicitly keeps instances serialized earlier readable after
     * fields are added. Changing this value makes those older serialized forms fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = -7189832002397395225L;

    /**
     * 备注
     */
    private String comments;
    /**
     * 公司id
     */
    private String companyId;
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * 创建人
     */
    private String createUserId;

    /**
     * The creator's name is stored apart from createUserId, and nothing here keeps the two in
     * step, so whoever fills the object must set both.
     */
    private String createUserName;
    /**
     * The five custom slots are plain strings that this class never reads or interprets. They pass
     * unchanged from whoever fills the object to whoever reads it.
     */
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    /**
     * 物料id
     */
    private String materialId;

    private String partId;
    /**
     * 工艺路线id
     */
    private String processRouteId;
    /**
     * 计划结束时间
     */
    private String planFinishDate;
    /**
     * 计划id
     */
    private String planId;
    /**
     * 计划编号
     */
    private String planNo;
    /**
     * 计划开始时间
     */
    private String planStartDate;
    /**
     * As a primitive, urgent cannot be null, so a flag that was never set reads as false and
     * cannot be told apart from an explicit false.
     */
    private boolean urgent;
    /**
     * Status is an int here and defaults to 0 when setStatus is never called, so 0 stands both for
     * "unset" and for any status a caller maps to 0. The list result keeps status as a String, so
     * copying between the two needs a conversion.
     */
    private int status;

    private String orderNo;
    private String customerId;
    private String customerName;
    private String statusCount;
    private String sort;
    private String qty;
    private String customerNo;

    private String partNum;

    /**
     * 物料产品数量
     */
    private String materialQuantity;

    /**
     * 计划工作台实际开始时间
     */
    private String planStartReportDate;

    /**
     * Holds the exact list instance passed to setTaskProcessList, so a change made through either
     * reference shows through both. It is null until set. Java serialization succeeds only if, at
     * runtime, the list object and each of its elements are serializable.
     */
    private List<TaskWorkProcedureEntity> taskProcessList;
    private String spec;
    /**
     * 完成量
     */
    private String finishQty;
    private String processRouteName;
    private String productRemark;

    private String materialName;
    private String productWeight;
    private String productColor;
    private String productName;


    /**
     * 图片地址
     */
    private String productPic;



    /**
     * Each getter returns the field exactly as stored, and null for any property that was never
     * set. Callers that parse these date or quantity strings must handle null and malformed text
     * themselves.
     */
    public String getComments() {
        return comments;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getFinishQty() {
        return finishQty;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialQuantity() {
        return materialQuantity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartId() {
        return partId;
    }

    public String getPartNum() {
        return partNum;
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

    public String getPlanStartReportDate() {
        return planStartReportDate;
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

    public String getProductPic() {
        return productPic;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public String getProductWeight() {
        return productWeight;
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

    /**
     * Returns 0 when setStatus was never called.
     */
    public int getStatus() {
        return status;
    }

    public String getStatusCount() {
        return statusCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's contents. It returns null when no list was set.
     */
    public List<TaskWorkProcedureEntity> getTaskProcessList() {
        return taskProcessList;
    }

    /**
     * The name is isUrgent rather than getUrgent because the field is a primitive boolean. By
     * JavaBeans naming, the property it exposes is called urgent.
     */
    public boolean isUrgent() {
        return urgent;
    }

    /**
     * Setters assign the argument directly and accept null, empty or malformed text without
     * complaint. No date or quantity string is checked against any format.
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public void setFinishQty(String finishQty) {
        this.finishQty = finishQty;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialQuantity(String materialQuantity) {
        this.materialQuantity = materialQuantity;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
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

    public void setPlanStartReportDate(String planStartReportDate) {
        this.planStartReportDate = planStartReportDate;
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

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public void setProductWeight(String productWeight) {
        this.productWeight = productWeight;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusCount(String statusCount) {
        this.statusCount = statusCount;
    }

    /**
     * Keeps the caller's list without copying it, so the caller holds a live handle on this
     * object's task list. Passing null clears the list.
     */
    public void setTaskProcessList(List<TaskWorkProcedureEntity> taskProcessList) {
        this.taskProcessList = taskProcessList;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
