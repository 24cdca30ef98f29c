/*
 * Holds one processing task that has already been allocated: its quantities, product, order and
 * start date, a status string, an urgent flag and a list of task groups. Getters and setters pass
 * values straight through. getTaskList returns the stored list itself, so changes made through it
 * alter this object.
 */
package com.belnoria.xiaozhuge.assembly.plan.model;

import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *     desc   : 已分配，计划列表结果集类
 * </pre>
 */
public class ASSY_PlannedDistributionResult implements Serializable {


    /**
     * allotQty :      已分配数量
     * planStartDate : 计划开始时间
     * processTaskId : 加工任务ID
     * processTaskNo : 加工任务编号
     * productName :   产品名称
     * productPic :    产品图片
     * qty :           计划数量
     * status :        状态
     * taskList :      任务列表
     * urgent :        是否紧急
     */

    private String allotQty;
    /**
     * orderNo is missing from the field list above and, like the other strings, is stored without
     * checks.
     */
    private String orderNo;
    private String planStartDate;
    private String processTaskId;
    private String processTaskNo;
    private String productName;
    private String productPic;
    /**
     * qty and allotQty are strings, so a remainder needs conversion first: qty "10" and allotQty
     * "4" give 6 only after both are parsed.
     */
    private String qty;
    private String status;
    /**
     * Serializing this object also serializes taskList and each GroupEntity in it, so those must
     * be Serializable or writing fails with NotSerializableException. The list is null until set.
     */
    private List<TaskListDynamicEntity.GroupEntity> taskList;
    private boolean urgent;

    public String getAllotQty() {
        return allotQty;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public String getProcessTaskId() {
        return processTaskId;
    }

    public String getProcessTaskNo() {
        return processTaskNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getQty() {
        return qty;
    }

    public String getStatus() {
        return status;
    }

    public List<TaskListDynamicEntity.GroupEntity> getTaskList() {
        return taskList;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setAllotQty(String allotQty) {
        this.allotQty = allotQty;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setProcessTaskId(String processTaskId) {
        this.processTaskId = processTaskId;
    }

    public void setProcessTaskNo(String processTaskNo) {
        this.processTaskNo = processTaskNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskList(List<TaskListDynamicEntity.GroupEntity> taskList) {
        this.taskList = taskList;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
