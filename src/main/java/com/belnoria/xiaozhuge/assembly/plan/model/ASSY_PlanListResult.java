/*
 * Holds one row of the assembly plan list, and it is the type ASSY_PlanListAdapter binds to each
 * row. That adapter reads productName, qty, planNo, orderNo, planStartDate, urgent, statusCode and
 * productPic, and carries the other fields without reading them. Implementing Serializable lets
 * the whole object go through Java serialization, since every field is a String or a boolean.
 */
package com.belnoria.xiaozhuge.assembly.plan.model;

import java.io.Serializable;

public class ASSY_PlanListResult implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class. Changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6190828925513156788L;

    private String comments;
    private String companyId;
    private String createDate;
    private String createUserId;
    private String createUserName;
    private String customerId;
    private String customerName;
    private String customerNo;
    /**
     * finishQty and qty are both strings, so measuring progress such as "5" of "20" means parsing
     * both to numbers first.
     */
    private String finishQty;
    private String materialId;
    private String materialName;
    /**
     * materialQuantity, like productWeight below, is kept as text with no unit or conversion in
     * this class.
     */
    private String materialQuantity;
    private String orderNo;
    private String partId;
    private String partNum;
    private String planFinishDate;
    private String planId;
    private String planNo;
    private String planStartDate;
    /**
     * planStartReportDate is separate from planStartDate, and the adapter shows only
     * planStartDate.
     */
    private String planStartReportDate;
    private String processRouteId;
    private String processRouteName;
    private String productName;
    /**
     * The adapter passes this string unchanged to OSSGlide for the thumbnail and to Uri.parse for
     * the full preview, so both show the same picture.
     */
    private String productPic;
    private String productWeight;
    private String qty;
    /**
     * sort is text; ordering rows by comparing these strings directly puts "10" before "9", so
     * numeric order needs parsing.
     */
    private String sort;
    private String spec;
    /**
     * status and statusCode are separate values; the list adapter styles the badge only from
     * statusCode and never reads status.
     */
    private String status;
    /**
     * The adapter maps "0", "1" and "2" to the non_allocation, done_allocation and finished
     * badges, and null or any other value shows allocate_ing. New codes need a matching case in
     * that switch.
     */
    private String statusCode;
    /**
     * statusCount is also a string and is not read by the adapter.
     */
    private String statusCount;
    /**
     * Stays false unless set, and the adapter hides the urgent marker when it is false.
     */
    private boolean urgent;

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

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusCount() {
        return statusCount;
    }

    public boolean isUrgent() {
        return urgent;
    }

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
