/*
 * Describes one material receipt seen from the task side: its id and number, receiving department,
 * type, remark, display type, a deletion flag, a task count, and the list of
 * TaskOfMaterialInfoEntity entries it groups. Every accessor only reads or writes its field, so
 * nulls and the list reference pass through unchanged.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import java.util.List;

/**
 * 物料领取明细-任务类的实体
 */


@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class MaterialReceiveDetailForTaskEntity {
    private String departmentId;
    private String id;
    // Primitive flag exposed as isDelete and setDelete; it defaults to false when never set.
    private boolean isDelete;
    private String receiveDepartment;
    private String receiveNo;
    private String receiveType;
    private String remark;
    private String showType;
    // Held by reference and returned as is, so changes a caller makes to the returned list are
    // seen by every holder of this object; it is null until set.
    private List<TaskOfMaterialInfoEntity> taskInfo;
    // The task count is kept as a String and is not derived from the size of taskInfo, so the two
    // values are not tied to each other.
    private String taskNum;
    public String getDepartmentId() {
        return departmentId;
    }

    public String getId() {
        return id;
    }

    public String getReceiveDepartment() {
        return receiveDepartment;
    }

    public String getReceiveNo() {
        return receiveNo;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public String getRemark() {
        return remark;
    }

    public String getShowType() {
        return showType;
    }

    public List<TaskOfMaterialInfoEntity> getTaskInfo() {
        return taskInfo;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReceiveDepartment(String receiveDepartment) {
        this.receiveDepartment = receiveDepartment;
    }

    public void setReceiveNo(String receiveNo) {
        this.receiveNo = receiveNo;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setTaskInfo(List<TaskOfMaterialInfoEntity> taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }
}
