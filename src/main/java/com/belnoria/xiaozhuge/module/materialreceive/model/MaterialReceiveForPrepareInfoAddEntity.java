/*
 * Holds one material a preparer applies for: its id, name, number, location, unit, audit state and
 * quantities, plus the list of task rows that draw on it. Each task row is a
 * TaskInfoForMaterialVOSEntity that implements the adapter library's MultiItemEntity, so a
 * multi-type adapter can show scanned and ordinary rows with different layouts by reading
 * getItemType. The outer quantity and unit getters go through StringUtils.orEmpty, while the
 * nested row's getters return their fields as stored. Neither level validates its data.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;

import java.util.List;

/**
 * 物料申领-准备人申请物料的实体
 */


@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class MaterialReceiveForPrepareInfoAddEntity {
    private String actualReceiveNum;
    private String actualRecycleNum;
    private String applyReceiveNum;
    // The audit status is kept as a String, and this class does not relate it to the int constants
    // in MaterialReceive.
    private String auditStatus;
    private String location;
    private String materialId;
    private String materialName;
    private String materialNo;
    private String recycleNum;
    private String recycleStat;
    // Held by reference and null until set. The outer class does not implement MultiItemEntity
    // itself; only these rows do.
    private List<TaskInfoForMaterialVOSEntity> taskInfoForMaterialVOS;
    private String unit;
    // Goes through StringUtils.orEmpty like the other outer quantity and unit getters. The
    // same-named getters in the nested class read the raw field, so the two levels can return
    // different results for the same stored value.
    public String getActualReceiveNum() {
        return StringUtils.orEmpty(actualReceiveNum);
    }

    public String getActualRecycleNum() {
        return StringUtils.orEmpty(actualRecycleNum);
    }

    public String getApplyReceiveNum() {
        return StringUtils.orEmpty(applyReceiveNum);
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getLocation() {
        return location;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getRecycleNum() {
        return StringUtils.orEmpty(recycleNum);
    }

    public String getRecycleStat() {
        return recycleStat;
    }

    public List<TaskInfoForMaterialVOSEntity> getTaskInfoForMaterialVOS() {
        return taskInfoForMaterialVOS;
    }

    public String getUnit() {
        return StringUtils.orEmpty(unit);
    }

    public void setActualReceiveNum(String actualReceiveNum) {
        this.actualReceiveNum = actualReceiveNum;
    }

    public void setActualRecycleNum(String actualRecycleNum) {
        this.actualRecycleNum = actualRecycleNum;
    }

    public void setApplyReceiveNum(String applyReceiveNum) {
        this.applyReceiveNum = applyReceiveNum;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setRecycleNum(String recycleNum) {
        this.recycleNum = recycleNum;
    }

    public void setRecycleStat(String recycleStat) {
        this.recycleStat = recycleStat;
    }

    public void setTaskInfoForMaterialVOS(List<TaskInfoForMaterialVOSEntity> taskInfoForMaterialVOS) {
        this.taskInfoForMaterialVOS = taskInfoForMaterialVOS;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    // Static nested, so rows can be created without an outer instance. materialId and receiveId
    // tie a row to a material and a receipt by value only, with no reference to the enclosing
    // object.
    public static class TaskInfoForMaterialVOSEntity implements MultiItemEntity {
        private String actualReceiveNum;
        private String actualRecycleNum;
        private String applyReceiveNum;
        /**
         * bindingNum is an int and reads 0 when never set, unlike the String quantity fields
         * beside it, whose getters return null when unset.
         */
        private int bindingNum;
        private String machineName;
        private String materialId;
        private List<MaterialEntity.LabelListEntity> materialLabelList;
        private String partNum;
        private String planNo;
        private String productName;
        private String receiveId;
        private String receiveWay;
        private String recycleNum;
        private String recycleStat;
        private String taskNo;
        /**
         * isHand is reached only through its own getter and setter; like isScan it defaults to
         * false.
         */
        private boolean isHand;
        private boolean isScan;

        /**
         * Returns the raw field with no StringUtils.orEmpty, so a row whose quantity was never set
         * yields null here; the other quantity getters in this class behave the same way.
         */
        public String getActualReceiveNum() {
            return actualReceiveNum;
        }

        public String getActualRecycleNum() {
            return actualRecycleNum;
        }

        public String getApplyReceiveNum() {
            return applyReceiveNum;
        }

        public int getBindingNum() {
            return bindingNum;
        }

        // 1: 扫码条目, 0: 普通条目
        @Override
        public int getItemType() {
            // Worked cases: isHand true with isScan false still gives type 0, while isScan true
            // gives type 1 whatever isHand holds; only setScan(true) moves a row to type 1.
            return isScan ? 1 : 0;
        }

        public String getMachineName() {
            return machineName;
        }

        public String getMaterialId() {
            return materialId;
        }

        public List<MaterialEntity.LabelListEntity> getMaterialLabelList() {
            return materialLabelList;
        }

        public String getPartNum() {
            return partNum;
        }

        public String getPlanNo() {
            return planNo;
        }

        public String getProductName() {
            return productName;
        }

        public String getReceiveId() {
            return receiveId;
        }

        public String getReceiveWay() {
            return receiveWay;
        }

        public String getRecycleNum() {
            return recycleNum;
        }

        public String getRecycleStat() {
            return recycleStat;
        }

        public String getTaskNo() {
            return taskNo;
        }

        public boolean isHand() {
            return isHand;
        }

        public boolean isScan() {
            return isScan;
        }

        public void setActualReceiveNum(String actualReceiveNum) {
            this.actualReceiveNum = actualReceiveNum;
        }

        public void setActualRecycleNum(String actualRecycleNum) {
            this.actualRecycleNum = actualRecycleNum;
        }

        public void setApplyReceiveNum(String applyReceiveNum) {
            this.applyReceiveNum = applyReceiveNum;
        }

        public void setBindingNum(int bindingNum) {
            this.bindingNum = bindingNum;
        }

        public void setHand(boolean hand) {
            isHand = hand;
        }

        public void setMachineName(String machineName) {
            this.machineName = machineName;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        /**
         * Stores the caller's list reference, so later edits to that list show through
         * getMaterialLabelList.
         */
        public void setMaterialLabelList(List<MaterialEntity.LabelListEntity> materialLabelList) {
            this.materialLabelList = materialLabelList;
        }

        public void setPartNum(String partNum) {
            this.partNum = partNum;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setReceiveId(String receiveId) {
            this.receiveId = receiveId;
        }

        public void setReceiveWay(String receiveWay) {
            this.receiveWay = receiveWay;
        }

        public void setRecycleNum(String recycleNum) {
            this.recycleNum = recycleNum;
        }

        public void setRecycleStat(String recycleStat) {
            this.recycleStat = recycleStat;
        }

        /**
         * The item type is computed from this flag on each call rather than cached, so setting it
         * after a row exists changes what the next getItemType call returns.
         */
        public void setScan(boolean scan) {
            isScan = scan;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }
    }
}
