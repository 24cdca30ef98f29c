/*
 * Holds the full detail of one processing task as read from JSON: order, customer, material, part,
 * machine, route, work center, quantity, start and completion times, five custom fields, remarks,
 * color, product name and the procedures. Every field is a plain value set by Gson or a setter.
 * Nothing is derived or checked, so times and quantity stay strings. Each custom field accepts two
 * JSON spellings, and procedureList reuses ASSY_WorkOrderEntity, whose own key mapping decides
 * which procedure keys are read.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ASSY_TaskDetailEntity {

    /**
     * Gson reads either option1 or custom1 into this field but writes option1; if a payload holds
     * both keys, the one read last wins.
     */
    @SerializedName(value = "option1", alternate = "custom1")
    private String custom1;

    /**
     * Same two-name mapping as custom1, with option2 as the name used when writing.
     */
    @SerializedName(value = "option2", alternate = "custom2")
    private String custom2;

    @SerializedName(value = "option3", alternate = "custom3")
    private String custom3;

    @SerializedName(value = "option4", alternate = "custom4")
    private String custom4;

    /**
     * Keys option5 and custom5 both land here, while the getter and setter keep the custom name.
     */
    @SerializedName(value = "option5", alternate = "custom5")
    private String custom5;

    /**
     * Fields without an annotation map to JSON keys spelled exactly as the field names.
     */
    private String customerName;
    private String machineId;
    private String machineName;
    private String materialId;
    private String materialName;
    private String orderNo;
    private String partId;
    private String partNum;
    private String processRouteId;
    private String processRouteName;
    /**
     * Kept apart from taskNo; the two numbers are set independently.
     */
    private String processTaskId;
    private String processTaskNo;
    /**
     * Quantity as text, so null or non-numeric values pass through unchanged and callers must
     * parse with care.
     */
    private String qty;
    private String spec;
    /**
     * Completion and start times are strings in whatever format the data uses; no parsing happens
     * here.
     */
    private String taskCompTime;
    private String taskNo;
    private String taskStartTime;
    /**
     * False when the key is missing.
     */
    private boolean urgent;
    private String workCenterId;
    private String workCenterName;
    private String comments;
    private String productColor;
    private String productName;

    /**
     * Procedures in the order the data gives; each element accepts both processName and
     * workOrderName style keys through its own mappings. Null when absent.
     */
    private List<ASSY_WorkOrderEntity> procedureList;

    public String getComments() {
        return comments;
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

    public String getCustomerName() {
        return customerName;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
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

    /**
     * Returns the list itself, so changes made by the caller show in this object.
     */
    public List<ASSY_WorkOrderEntity> getProcedureList() {
        return procedureList;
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

    public String getProcessTaskNo() {
        return processTaskNo;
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

    public String getTaskCompTime() {
        return taskCompTime;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getTaskStartTime() {
        return taskStartTime;
    }

    public String getWorkCenterId() {
        return workCenterId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    /**
     * Gson matches the key urgent, because it binds fields rather than this getter.
     */
    public boolean isUrgent() {
        return urgent;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Set here or not, Gson output still labels this value option1.
     */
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

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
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

    public void setProcedureList(List<ASSY_WorkOrderEntity> procedureList) {
        this.procedureList = procedureList;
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

    public void setProcessTaskNo(String processTaskNo) {
        this.processTaskNo = processTaskNo;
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

    public void setTaskCompTime(String taskCompTime) {
        this.taskCompTime = taskCompTime;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTaskStartTime(String taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }
}
