/*
 * Describes one material receipt seen from the person side: who applied for, prepared and receives
 * it, the department, receipt id, number, type and remark, a deletion flag, and a list of material
 * entries. The entries use the nested MaterialInfoVOSEntity type of TaskOfMaterialInfoEntity
 * rather than a type of their own. All accessors pass fields through unchanged.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import java.util.List;

/**
 * 物料领取明细-个人类的实体
 */


@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class MaterialReceiveDetailForUserEntity {
    private String applyUserName;
    // Defaults to false; it is accessed as isDelete and setDelete.
    private boolean isDelete;
    // Stored and returned by reference, and null until setMaterialInfoVOS is called, so code that
    // iterates it needs a null check.
    private List<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity> materialInfoVOS;
    private String prepareName;
    private String receiveDepartment;
    // receiveId and receiveNo are separate String fields, and nothing here keeps them consistent
    // with each other.
    private String receiveId;
    private String receiveName;
    private String receiveNo;
    private String receiveType;
    private String remark;
    public String getApplyUserName() {
        return applyUserName;
    }

    public List<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity> getMaterialInfoVOS() {
        return materialInfoVOS;
    }

    public String getPrepareName() {
        return prepareName;
    }

    public String getReceiveDepartment() {
        return receiveDepartment;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getReceiveName() {
        return receiveName;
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

    public boolean isDelete() {
        return isDelete;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setMaterialInfoVOS(List<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity> materialInfoVOS) {
        this.materialInfoVOS = materialInfoVOS;
    }

    public void setPrepareName(String prepareName) {
        this.prepareName = prepareName;
    }

    public void setReceiveDepartment(String receiveDepartment) {
        this.receiveDepartment = receiveDepartment;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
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
}
