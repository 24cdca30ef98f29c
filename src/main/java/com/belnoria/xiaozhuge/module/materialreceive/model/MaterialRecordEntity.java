/*
 * Holds one task's material summary as plain fields: the task, plan, product and machine header,
 * plus two lists of nested entries. MaterialInfoVOSEntity holds per-material quantities, and
 * MaterialRecordVOSEntity holds individual operations. Nothing is computed, checked or copied:
 * getters return the stored references, and lists stay null until they are set.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import java.util.List;

public class MaterialRecordEntity {

    private String machineName;
    /**
     * Per-material summary lines. The getter returns this same list object, so edits made through
     * it change this entity.
     */
    private List<MaterialInfoVOSEntity> materialInfoVOS;
    /**
     * Operation history entries, kept separate from the summary lines. The getter returns the
     * stored list itself.
     */
    private List<MaterialRecordVOSEntity> materialRecordVOS;
    private String partNum;
    private String planNo;
    private String productName;
    private String productPic;
    private String taskNo;

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public List<MaterialInfoVOSEntity> getMaterialInfoVOS() {
        return materialInfoVOS;
    }

    public void setMaterialInfoVOS(List<MaterialInfoVOSEntity> materialInfoVOS) {
        this.materialInfoVOS = materialInfoVOS;
    }

    public List<MaterialRecordVOSEntity> getMaterialRecordVOS() {
        return materialRecordVOS;
    }

    public void setMaterialRecordVOS(List<MaterialRecordVOSEntity> materialRecordVOS) {
        this.materialRecordVOS = materialRecordVOS;
    }

    public String getPartNum() {
        return partNum;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }


    /**
     * Summary of one material within the task. Every field, including the counts, is a String, so
     * any arithmetic or comparison requires the caller to parse the value.
     */
    public static class MaterialInfoVOSEntity{



        /**
         * The already-received count is not checked against notReceiveNum or recycleNum. Any
         * consistency between them comes from whoever fills these fields.
         */
        private String  alreadyNum;
        private String materialId;
        private String  materialName;
        private String  materialNo;
        private String  notReceiveNum;
        private String  receiveName;
        private String  receiveTime;
        private String  recycleNum;
        /**
         * A String here, while the field with the same name in MaterialRecordVOSEntity is a
         * boolean. Code that reads both must not treat them the same way.
         */
        private String  recycleStat;
        private String  unit;

        public String getAlreadyNum() {
            return alreadyNum;
        }

        public void setAlreadyNum(String alreadyNum) {
            this.alreadyNum = alreadyNum;
        }

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public String getMaterialNo() {
            return materialNo;
        }

        public void setMaterialNo(String materialNo) {
            this.materialNo = materialNo;
        }

        public String getNotReceiveNum() {
            return notReceiveNum;
        }

        public void setNotReceiveNum(String notReceiveNum) {
            this.notReceiveNum = notReceiveNum;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getRecycleNum() {
            return recycleNum;
        }

        public void setRecycleNum(String recycleNum) {
            this.recycleNum = recycleNum;
        }

        public String getRecycleStat() {
            return recycleStat;
        }

        public void setRecycleStat(String recycleStat) {
            this.recycleStat = recycleStat;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }


    /**
     * One recorded operation on a material, holding a quantity, a time, a type code and the user
     * who made it.
     */
    public static  class  MaterialRecordVOSEntity{



        private String   materialId;
        private String   materialName;
        private String   materialNo;
        /**
         * Kept as a String like the other quantities in this file. It is not parsed or checked for
         * sign.
         */
        private String   operateNum;
        private String   operateTime;
        /**
         * An integer code whose values are not defined in this class. It defaults to 0 when never
         * set.
         */
        private int operateType;
        private String   operateUserName;
        private String   recycleNum;
        /**
         * A primitive boolean, so it reads false both when never set and when set to false.
         */
        private boolean  recycleStat;
        private String unit;

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public String getMaterialNo() {
            return materialNo;
        }

        public void setMaterialNo(String materialNo) {
            this.materialNo = materialNo;
        }

        public String getOperateNum() {
            return operateNum;
        }

        public void setOperateNum(String operateNum) {
            this.operateNum = operateNum;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public int getOperateType() {
            return operateType;
        }

        public void setOperateType(int operateType) {
            this.operateType = operateType;
        }

        public String getOperateUserName() {
            return operateUserName;
        }

        public void setOperateUserName(String operateUserName) {
            this.operateUserName = operateUserName;
        }

        public String getRecycleNum() {
            return recycleNum;
        }

        public void setRecycleNum(String recycleNum) {
            this.recycleNum = recycleNum;
        }

        public boolean isRecycleStat() {
            return recycleStat;
        }

        public void setRecycleStat(boolean recycleStat) {
            this.recycleStat = recycleStat;
        }

        /**
         * The unit of this entry is stored separately from the summary lines and is not checked
         * against the unit in MaterialInfoVOSEntity.
         */
        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

}
