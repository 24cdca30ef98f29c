/*
 * Models a material-receiving list in which a task and a material each act as an expandable group
 * whose children are of the other kind. Both the outer task entity and the nested material entity
 * extend BaseMultiPartItemEntity. Each reports its row count through getTotalCount and its row
 * kind through getItemType, where position 0 is the group row and every later position is a child.
 * Task equality goes by taskNo and material equality goes by materialId, so sets and list lookups
 * treat entries that share a key as one. The two copy methods build an entity from a task–material
 * pair: shared descriptive fields come from one side, and unit and quantity fields come from the
 * other.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.BaseMultiPartItemEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Task-level group row whose children are the materials in materialInfoVOS, or in materialInfo
 * when materialInfoVOS is null.
 */
public class TaskOfMaterialInfoEntity extends BaseMultiPartItemEntity {
    /**
     * getItemType returns this for position 0 and ITEM_TYPE_CHILD for every other position, so a
     * group of n children spans positions 0..n.
     */
    public static final int ITEM_TYPE_GROUP = 0;
    public static final int ITEM_TYPE_CHILD = 1;

    /**
     * 加工单号
     */
    private String taskNo;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品编号
     */
    private String productNo;
    /**
     * 数量
     */
    private String partNum;
    /**
     * 计划号
     */
    private String planNo;
    /**
     * 机床名称
     */
    private String machineName;
    /**
     * 本次回收状态
     */
    private String recycleStat;
    /**
     * 本次退回量
     */
    private String recycleNum;
    /**
     * 本次退回率
     */
    private String recycleProportion;
    /**
     * Has no doc comment; copy overwrites it from the material side's getUnit.
     */
    private String unit;
    /**
     * 申请领取量
     */
    private String applyReceiveNum;

    /**
     * Like applyReceiveNum, copy fills this from the material entity rather than from the source
     * task.
     */
    private String notReceiveNum;

    /**
     * 领料信息
     */
    private List<MaterialInfoEntity> materialInfo;

    /**
     * getTotalCount uses this list whenever it is non-null, even if empty, and only falls back to
     * materialInfo when this is null.
     */
    private List<MaterialInfoVOSEntity> materialInfoVOS;

    /**
     * Only stored and returned here through setSetText and isSetText; no logic in this class reads
     * it.
     */
    private boolean isSetText;

    /**
     * Starts at -1 until setCurrentIndex is called; nothing in this class reads or changes it
     * otherwise.
     */
    private int currentIndex = -1;

    /**
     * Returns this so calls can be chained, unlike the void setters below. taskNo is the equality
     * and hash key, so changing it after the entity is placed in a hash set or map leaves it under
     * its old hash.
     */
    public TaskOfMaterialInfoEntity setTaskNo(String taskNo) {
        this.taskNo = taskNo;
        return this;
    }

    /**
     * Plain holder for one material line of a task; it is not a list row type and has no equals or
     * hashCode of its own.
     */
    public static class MaterialInfoEntity {
        /**
         * 可退货量
         */
        private String canReturnNum;
        /**
         * 实际退货
         */
        private String actualReturnNum;
        /**
         * 批次号
         */
        private String batchNo;
        /**
         * 物料编号
         */
        private String materialId;
        /**
         * 单位
         */
        private String unit;
        /**
         * 物料名称
         */
        private String materialName;
        /**
         * 物料编码
         */
        private String materialNo;

        public String getActualReturnNum() {
            return actualReturnNum;
        }

        public String getBatchNo() {
            return batchNo;
        }

        /**
         * Wraps the field with StringUtils.orEmpty, as getUnit does; the other getters in this
         * class return the raw field.
         */
        public String getCanReturnNum() {
            return StringUtils.orEmpty(canReturnNum);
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

        public String getUnit() {
            return StringUtils.orEmpty(unit);
        }

        public void setActualReturnNum(String actualReturnNum) {
            this.actualReturnNum = actualReturnNum;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public void setCanReturnNum(String canReturnNum) {
            this.canReturnNum = canReturnNum;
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

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * Material-level group row whose children are the tasks in taskInfoVos; it is also Parcelable
     * so it can be passed through a Parcel.
     */
    public static class MaterialInfoVOSEntity extends BaseMultiPartItemEntity implements Parcelable {
        public static final int ITEM_TYPE_GROUP = 0;
        public static final int ITEM_TYPE_CHILD = 1;

        /**
         * Starts as an empty list, so a new instance counts one row; setTaskInfoVos may still set
         * it to null, which getTotalCount handles.
         */
        private List<TaskOfMaterialInfoEntity> taskInfoVos = new ArrayList<>();
        /**
         * 物料编号
         */
        private String materialId;
        /**
         * 物料编码
         */
        private String materialNo;
        /**
         * 物料名称
         */
        private String materialName;
        /**
         * 待领取量
         */
        private String notReceiveNum;
        /**
         * 最终回收状态
         */
        private String recycleStat;
        /**
         * 单位
         */
        private String unit;

        /**
         * 实际领取量
         */
        private String actualReceiveNum;

        /**
         * 实际回收量
         */
        private String actualRecycleNum;

        /**
         * 申请领取量
         */
        private String applyReceiveNum;

        /**
         * 最终退回率
         */
        private String recycleProportion;

        /**
         * 最终退回量
         */
        private String recycleNum;


        /**
         * 领取方式
         */
        private String receiveWay;

        /**
         * 存放位置
         */
        private String location;

        /**
         * These quantity getters pass through StringUtils.orEmpty, and copy reads through the
         * getters, so a copied entity takes the wrapped values rather than the raw fields.
         */
        public String getActualReceiveNum() {
            return StringUtils.orEmpty(actualReceiveNum);
        }

        public String getActualRecycleNum() {
            return StringUtils.orEmpty(actualRecycleNum);
        }

        public String getApplyReceiveNum() {
            return StringUtils.orEmpty(applyReceiveNum);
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

        public String getNotReceiveNum() {
            return StringUtils.orEmpty(notReceiveNum);
        }

        public String getReceiveWay() {
            return receiveWay;
        }

        /**
         * 获取退货量
         */
        public String getRecycleNum() {
            return StringUtils.orEmpty(recycleNum);
        }

        public String getRecycleProportion() {
            return recycleProportion;
        }

        public String getRecycleStat() {
            return recycleStat;
        }

        public List<TaskOfMaterialInfoEntity> getTaskInfoVos() {
            return taskInfoVos;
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

        public void setNotReceiveNum(String notReceiveNum) {
            this.notReceiveNum = notReceiveNum;
        }

        public void setReceiveWay(String receiveWay) {
            this.receiveWay = receiveWay;
        }

        public void setRecycleNum(String recycleNum) {
            this.recycleNum = recycleNum;
        }

        public void setRecycleProportion(String recycleProportion) {
            this.recycleProportion = recycleProportion;
        }

        public void setRecycleStat(String recycleStat) {
            this.recycleStat = recycleStat;
        }

        public void setTaskInfoVos(List<TaskOfMaterialInfoEntity> taskInfoVos) {
            this.taskInfoVos = taskInfoVos;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Matches the outer class: position 0 is the material header and all later positions are
         * task rows.
         */
        @Override
        public int getItemType(int pos) {
            if (pos == 0) {
                return ITEM_TYPE_GROUP;
            }
            return ITEM_TYPE_CHILD;
        }

        @Override
        public int getTotalCount() {
            // One header row plus one per task; for example, three tasks give 4 rows at positions
            // 0 to 3, and a null list gives 1.
            return (taskInfoVos == null ? 0 : taskInfoVos.size()) + 1;
        }

        public MaterialInfoVOSEntity() {
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof MaterialInfoVOSEntity) {
                MaterialInfoVOSEntity vos = ((MaterialInfoVOSEntity) obj);
                // Only materialId is compared, so two entries with the same id but different
                // quantities are equal, and two entries with null ids are equal as well.
                return Objects.equals(getMaterialId(), vos.getMaterialId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same single key that equals compares, keeping equal objects in the same
            // bucket.
            return Objects.hash(getMaterialId());
        }

        /**
         * Overwrites this object's fields and returns this. Identity, status, recycle,
         * receive-way, location and unit come from entity, while notReceiveNum and applyReceiveNum
         * come from the task, because those amounts differ per task. taskInfoVos is left
         * untouched, and both arguments are dereferenced, so neither may be null.
         */
        public MaterialInfoVOSEntity copy(MaterialInfoVOSEntity entity, TaskOfMaterialInfoEntity taskInfoVo) {
            materialId = entity.getMaterialId();
            materialNo = entity.getMaterialNo();
            materialName = entity.getMaterialName();
            recycleStat = entity.getRecycleStat();
            actualReceiveNum = entity.getActualReceiveNum();
            actualRecycleNum = entity.getActualRecycleNum();
            recycleProportion = entity.getRecycleProportion();
            recycleNum = entity.getRecycleNum();
            receiveWay = entity.getReceiveWay();
            location = entity.getLocation();
            unit = entity.getUnit();

            notReceiveNum = taskInfoVo.getNotReceiveNum();
            applyReceiveNum = taskInfoVo.getApplyReceiveNum();
            return this;
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written, with no file descriptors.
            return 0;
        }

        /**
         * Writes 13 strings in a fixed order that the Parcel constructor must read back in the
         * same order. Fields are written directly rather than through the getters, so null values
         * are kept as null. taskInfoVos is not written, so a rebuilt object holds the default
         * empty list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.materialId);
            dest.writeString(this.materialNo);
            dest.writeString(this.materialName);
            dest.writeString(this.unit);
            dest.writeString(this.notReceiveNum);
            dest.writeString(this.recycleStat);
            dest.writeString(this.actualReceiveNum);
            dest.writeString(this.actualRecycleNum);
            dest.writeString(this.applyReceiveNum);
            dest.writeString(this.recycleProportion);
            dest.writeString(this.recycleNum);
            dest.writeString(this.receiveWay);
            dest.writeString(this.location);
        }

        /**
         * Reads in exactly the order writeToParcel writes. Adding or reordering a field on one
         * side without the other shifts every later value into the wrong field.
         */
        protected MaterialInfoVOSEntity(Parcel in) {
            this.materialId = in.readString();
            this.materialNo = in.readString();
            this.materialName = in.readString();
            this.unit = in.readString();
            this.notReceiveNum = in.readString();
            this.recycleStat = in.readString();
            this.actualReceiveNum = in.readString();
            this.actualRecycleNum = in.readString();
            this.applyReceiveNum = in.readString();
            this.recycleProportion = in.readString();
            this.recycleNum = in.readString();
            this.receiveWay = in.readString();
            this.location = in.readString();
        }

        /**
         * Android's Parcelable contract uses this static CREATOR to rebuild single objects and
         * arrays from a Parcel.
         */
        public static final Creator<MaterialInfoVOSEntity> CREATOR = new Creator<MaterialInfoVOSEntity>() {
            @Override
            public MaterialInfoVOSEntity createFromParcel(Parcel source) {
                return new MaterialInfoVOSEntity(source);
            }

            @Override
            public MaterialInfoVOSEntity[] newArray(int size) {
                return new MaterialInfoVOSEntity[size];
            }
        };
    }

    /**
     * The outer class's getters return raw fields without StringUtils.orEmpty, so they may return
     * null.
     */
    public String getApplyReceiveNum() {
        return applyReceiveNum;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getMachineName() {
        return machineName;
    }

    public List<MaterialInfoEntity> getMaterialInfo() {
        return materialInfo;
    }

    public List<MaterialInfoVOSEntity> getMaterialInfoVOS() {
        return materialInfoVOS;
    }

    public String getNotReceiveNum() {
        return notReceiveNum;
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

    public String getProductNo() {
        return productNo;
    }

    public String getRecycleNum() {
        return recycleNum;
    }

    public String getRecycleProportion() {
        return recycleProportion;
    }

    public String getRecycleStat() {
        return recycleStat;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getUnit() {
        return unit;
    }


    public boolean isSetText() {
        return isSetText;
    }

    public void setApplyReceiveNum(String applyReceiveNum) {
        this.applyReceiveNum = applyReceiveNum;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMaterialInfo(List<MaterialInfoEntity> materialInfo) {
        this.materialInfo = materialInfo;
    }

    public void setMaterialInfoVOS(List<MaterialInfoVOSEntity> materialInfoVOS) {
        this.materialInfoVOS = materialInfoVOS;
    }

    public void setNotReceiveNum(String notReceiveNum) {
        this.notReceiveNum = notReceiveNum;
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

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setRecycleNum(String recycleNum) {
        this.recycleNum = recycleNum;
    }

    public void setRecycleProportion(String recycleProportion) {
        this.recycleProportion = recycleProportion;
    }

    public void setRecycleStat(String recycleStat) {
        this.recycleStat = recycleStat;
    }

    public void setSetText(boolean setText) {
        isSetText = setText;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Position 0 is the task header and all later positions are material rows.
     */
    @Override
    public int getItemType(int pos) {
        if (pos == 0) {
            return ITEM_TYPE_GROUP;
        }
        return ITEM_TYPE_CHILD;
    }

    /**
     * One group row plus one row per child; materialInfoVOS is used when present, else materialInfo.
     */
    @Override
    public int getTotalCount() {
        // For example, if materialInfoVOS is an empty list and materialInfo holds two items, the
        // result is 1, because only null triggers the fallback.
        List<?> children = materialInfoVOS != null ? materialInfoVOS : materialInfo;
        return (children == null ? 0 : children.size()) + 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TaskOfMaterialInfoEntity) {
            TaskOfMaterialInfoEntity infoEntity = ((TaskOfMaterialInfoEntity) obj);
            // Tasks match on taskNo alone; two tasks with null taskNo compare equal.
            return Objects.equals(getTaskNo(), infoEntity.getTaskNo());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getTaskNo());
    }

    /**
     * Mirrors the material copy and returns this. Task identity, product, plan, machine and
     * recycle fields come from taskInfoVo. materialInfo, materialInfoVOS, currentIndex and
     * isSetText keep their current values.
     */
    public TaskOfMaterialInfoEntity copy(TaskOfMaterialInfoEntity taskInfoVo, MaterialInfoVOSEntity entity) {
        taskNo = taskInfoVo.getTaskNo();
        productName = taskInfoVo.getProductName();
        productNo = taskInfoVo.getProductNo();
        partNum = taskInfoVo.getPartNum();
        planNo = taskInfoVo.getPlanNo();
        machineName = taskInfoVo.getMachineName();
        recycleStat = taskInfoVo.getRecycleStat();
        recycleNum = taskInfoVo.getRecycleNum();
        recycleProportion = taskInfoVo.getRecycleProportion();

        // Unit and the two receive amounts come from the material side, so each copied task
        // carries the figures for that one material; since getUnit and the amount getters there
        // wrap with orEmpty, these fields receive the wrapped values.
        unit = entity.getUnit();
        applyReceiveNum = entity.getApplyReceiveNum();
        notReceiveNum = entity.getNotReceiveNum();
        return this;
    }
}
