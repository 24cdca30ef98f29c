/*
 * Holds one row of a production plan listing as a mutable bean: each property is a private field
 * with a plain getter and setter and no logic, validation or derived value. Unlike the detail
 * result, it has no task list and no custom slots, keeps status as text next to a separate
 * statusCode, and adds a boolean bom flag. No constructor is declared, so references start null
 * and both boolean flags start false. Equality and hashing are inherited from Object, so rows with
 * identical values are still distinct objects.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import java.io.Serializable;

/**
 * 生产计划列表
 *
 */
public class CNC_PlanListResult implements Serializable {
    /**
     * Setting the serialization id explicitly keeps rows serialized earlier readable after fields
     * are added. Changing it makes those older forms fail to deserialize.
     */
    private static final long serialVersionUID = 6190828925513156788L;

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
     * Names are stored next to their ids without any lookup, so createUserName and createUserId,
     * or customerName and customerId, can disagree if they are set inconsistently.
     */
    private String createUserName;
    private String customerId;
    private String customerName;
    private String customerNo;
    /**
     * The finished quantity is text, as are qty and materialQuantity. This class does no
     * arithmetic on them, so any progress figure needs the caller to parse them and to handle null
     * or non-numeric values.
     */
    private String finishQty;
    /**
     * 物料id
     */
    private String materialId;
    private String materialName;
    /**
     * 物料产品数量
     */
    private String materialQuantity;

    private String orderNo;
    private String partId;
    private String partNum;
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
     * 计划工作台实际开始时间
     */
    private String planStartReportDate;
    /**
     * 工艺路线id
     */
    private String processRouteId;
    /**
     * 工艺路线名称
     */
    private String processRouteName;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 图片地址
     */
    private String productPic;
    private String productWeight;
    private String qty;
    private String sort;
    private String spec;
    /**
     * A primitive flag that defaults to false when never set.
     */
    private boolean urgent;
    /**
     * The field is named isBom, but its accessors are isBom() and setBom(boolean). Under JavaBeans
     * naming the exposed property is therefore bom, and any mapping by property name must use bom,
     * not isBom.
     */
    private boolean isBom;
    /**
     * 计划状态
     */
    private String status;
    /**
     * The class never derives statusCode from status or the reverse. A row can therefore carry a
     * code and a status text that disagree if the two are set inconsistently.
     */
    private String statusCode;
    private String statusCount;


    /**
     * Getters return each field as stored, and null for any property that was never set.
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

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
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
     * Returns text here, while the detail result's getStatus returns an int, so moving a status
     * between the two classes needs a conversion.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusCount() {
        return statusCount;
    }

    /**
     * Reports the flag last given to setBom, or false if setBom was never called.
     */
    public boolean isBom() {
        return isBom;
    }

    public boolean isUrgent() {
        return urgent;
    }

    /**
     * The parameter is named bom, so the bare field name isBom is unambiguous. Renaming the
     * parameter to isBom would make this line assign the parameter to itself and leave the field
     * unchanged.
     */
    public void setBom(boolean bom) {
        isBom = bom;
    }

    /**
     * Setters store the argument directly. They accept null or any text and perform no trimming or
     * format checks.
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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusCount(String statusCount) {
        this.statusCount = statusCount;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
