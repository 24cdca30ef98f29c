/*
 * Models a production record (plan, task, order, procedure, product and mold identifiers,
 * quantities and start time, all kept as text) together with the list of label entries bound to
 * it. The nested LabelListEntity carries one label's material data and can be filled three ways:
 * from JSON through Gson annotations that accept two key spellings for three fields, from an
 * Android Parcel read in one fixed field order, or field by field from another entry through
 * copyFrom. isSystem is held as "1"/"0" text and isBindedAll travels through the Parcel the same
 * way, so their accessors and the Parcel code convert on each read and write.
 */
package com.belnoria.xiaozhuge.module.materialbinding.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Quantities such as planQty and finishQty are strings, so callers must parse them before any
 * arithmetic; a value never set stays null.
 */
public class MaterialEntity {
    private String planNo;// 计划编号
    private String taskNo;  // 任务编号
    private String orderNo;// 订单编号
    private String procedureNo;    // 工序编号
    private String procedureName;//工序名称
    private String productName;// 产品名称
    private String productNo;// 产品编号
    private String planQty;// 计划数量
    private String moldNo;// 模具号
    private String moldName;// 模具名称
    private String planStartTime;// 计划开工时间
    private String finishQty;// 完成产量
    private String procedureId;// 工序id
    /**
     * Null until set; the getter returns this same list reference, so changes made through it show
     * up in this object.
     */
    private List<LabelListEntity> labelList;


    public String getPlanNo() {
        return planNo;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProcedureNo() {
        return procedureNo;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getPlanQty() {
        return planQty;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public String getFinishQty() {
        return finishQty;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public List<LabelListEntity> getLabelList() {
        return labelList;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProcedureNo(String procedureNo) {
        this.procedureNo = procedureNo;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setPlanQty(String planQty) {
        this.planQty = planQty;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }

    public void setFinishQty(String finishQty) {
        this.finishQty = finishQty;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setLabelList(List<LabelListEntity> labelList) {
        this.labelList = labelList;
    }

    /**
     * Implements both Serializable and Parcelable, so one entry can go through Java serialization,
     * guarded by serialVersionUID, or through an Android Parcel via writeToParcel and CREATOR.
     */
    public static class LabelListEntity implements Serializable, Parcelable {
        /**
         * Gson reads this field from either "materialNo" or "materialNum" and writes it back as
         * "materialNo"; labelCode and scanContent below follow the same pattern with their own
         * alternate keys.
         */
        @SerializedName(value = "materialNo", alternate = {"materialNum"})
        private String materialNo;
        private String materialId;
        private String batchNo;
        private String amount;
        private String materialName;
        @SerializedName(value = "labelCode", alternate = {"materialLabelCode"})
        private String labelCode;
        private String materialLabelId;
        private String remark;
        private String page;
        private String pageAll;
        /**
         * Kept as text rather than a boolean: isSystem() treats only the exact string "1" as true,
         * so null, "0", "true" or any other value reads as false.
         */
        private String isSystem;
        private String spec;
        private String unit;
        private String supplier;
        private String unitPackages;
        private String pageAmount;
        @SerializedName(value = "scanContent", alternate = {"scanningContent"})
        private String scanContent;
        /**
         * The only flag that goes into the Parcel as a byte; isBindedAll is written as a string
         * instead.
         */
        private boolean verificationStats;
        private String materialLabelDetailId;
        private String bindedAmount;
        /**
         * Starts true for entries made with the no-argument constructor; the Parcel constructor
         * replaces it with whatever was written.
         */
        private boolean isBindedAll = true;
        private String tempBindedAmount;

        /**
         * Overwrites this entry's material, label, page, quantity and scan fields with the
         * source's values, sharing the same String references. materialLabelId,
         * materialLabelDetailId, verificationStats, isBindedAll and tempBindedAmount are not
         * touched and keep this entry's own values. A null argument throws NullPointerException at
         * the first getter call.
         */
        public void copyFrom(LabelListEntity labelListEntity) {
            this.materialId = labelListEntity.getMaterialId();
            this.materialNo = labelListEntity.getMaterialNo();
            this.materialName = labelListEntity.getMaterialName();
            this.remark = labelListEntity.getRemark();
            this.supplier = labelListEntity.getSupplier();
            this.spec = labelListEntity.getSpec();
            this.unit = labelListEntity.getUnit();
            this.batchNo = labelListEntity.getBatchNo();
            this.page = labelListEntity.getPage();
            this.labelCode = labelListEntity.getLabelCode();
            this.pageAll = labelListEntity.getPageAll();
            // Goes through isSystem(), so the copy always holds "1" or "0": a source holding "1"
            // gives "1", while a source holding null or any other text, for example "Y", gives
            // "0".
            this.isSystem = labelListEntity.isSystem() ? "1" : "0";
            this.amount = labelListEntity.getAmount();
            this.scanContent = labelListEntity.getScanContent();
            this.unitPackages = labelListEntity.getUnitPackages();
            this.pageAmount = labelListEntity.getPageAmount();
            this.bindedAmount = labelListEntity.getBindedAmount();
        }


        public String getMaterialNo() {
            return materialNo;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public String getAmount() {
            return amount;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getLabelCode() {
            return labelCode;
        }

        public String getMaterialLabelId() {
            return materialLabelId;
        }

        public String getRemark() {
            return remark;
        }

        public String getPage() {
            return page;
        }

        public String getPageAll() {
            return pageAll;
        }

        /**
         * Calling equals on the constant keeps a null field from throwing and makes it read as
         * false.
         */
        public boolean isSystem() {
            return "1".equals(isSystem);
        }

        public String getSpec() {
            return spec;
        }

        public String getUnit() {
            return unit;
        }

        public String getSupplier() {
            return supplier;
        }

        public String getUnitPackages() {
            return unitPackages;
        }

        public String getPageAmount() {
            return pageAmount;
        }

        public String getScanContent() {
            return scanContent;
        }

        public boolean isVerificationStats() {
            return verificationStats;
        }

        public String getMaterialLabelDetailId() {
            return materialLabelDetailId;
        }

        public String getBindedAmount() {
            return bindedAmount;
        }

        public boolean isBindedAll() {
            return isBindedAll;
        }

        public String getTempBindedAmount() {
            return tempBindedAmount;
        }

        public void setMaterialNo(String materialNo) {
            this.materialNo = materialNo;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setLabelCode(String labelCode) {
            this.labelCode = labelCode;
        }

        public void setMaterialLabelId(String materialLabelId) {
            this.materialLabelId = materialLabelId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPageAll(String pageAll) {
            this.pageAll = pageAll;
        }

        /**
         * Stores the same "1"/"0" text that isSystem() and writeToParcel expect; after
         * setSystem(true), isSystem() returns true.
         */
        public void setSystem(boolean system) {
            isSystem = system ? "1" : "0";
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }

        public void setUnitPackages(String unitPackages) {
            this.unitPackages = unitPackages;
        }

        public void setPageAmount(String pageAmount) {
            this.pageAmount = pageAmount;
        }

        public void setScanContent(String scanContent) {
            this.scanContent = scanContent;
        }

        public void setVerificationStats(boolean verificationStats) {
            this.verificationStats = verificationStats;
        }

        public void setMaterialLabelDetailId(String materialLabelDetailId) {
            this.materialLabelDetailId = materialLabelDetailId;
        }

        public void setBindedAll(boolean bindedAll) {
            isBindedAll = bindedAll;
        }

        public void setBindedAmount(String bindedAmount) {
            this.bindedAmount = bindedAmount;
        }

        public void setTempBindedAmount(String tempBindedAmount) {
            this.tempBindedAmount = tempBindedAmount;
        }

        /**
         * Returns 0 because an entry holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 22 values in a fixed order: 16 strings, one byte for verificationStats, then five
         * more strings. The Parcel constructor reads them back in exactly this order, so adding,
         * removing or moving a field here needs the same change there, or every later value lands
         * in the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.materialId);
            dest.writeString(this.materialNo);
            dest.writeString(this.materialName);
            dest.writeString(this.remark);
            dest.writeString(this.supplier);
            dest.writeString(this.spec);
            dest.writeString(this.unit);
            dest.writeString(this.batchNo);
            dest.writeString(this.page);
            dest.writeString(this.labelCode);
            dest.writeString(this.pageAll);
            // Written as the raw stored text, so a value such as null or "2" survives the Parcel
            // round trip unchanged, whereas copyFrom turns it into "0".
            dest.writeString(this.isSystem);
            dest.writeString(this.amount);
            dest.writeString(this.pageAmount);
            dest.writeString(this.scanContent);
            dest.writeString(this.unitPackages);
            dest.writeByte(this.verificationStats ? (byte) 1 : (byte) 0);
            dest.writeString(this.materialLabelDetailId);
            // Encoded as "1"/"0" text; the reading side treats anything other than "1" as false.
            dest.writeString(this.isBindedAll ? "1" : "0");
            dest.writeString(this.materialLabelId);
            dest.writeString(this.bindedAmount);
            dest.writeString(this.tempBindedAmount);
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes the implicit
         * no-argument one; code that creates an empty entry and fills it through setters depends
         * on it.
         */
        public LabelListEntity() {
        }

        /**
         * Fixed Java serialization version; changing it makes previously serialized entries fail
         * to deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = 3563910394673514633L;

        /**
         * Rebuilds an entry by reading the Parcel in writeToParcel's order; being protected, code
         * outside this package and its subclasses goes through CREATOR instead.
         */
        protected LabelListEntity(Parcel in) {
            this.materialId = in.readString();
            this.materialNo = in.readString();
            this.materialName = in.readString();
            this.remark = in.readString();
            this.supplier = in.readString();
            this.spec = in.readString();
            this.unit = in.readString();
            this.batchNo = in.readString();
            this.page = in.readString();
            this.labelCode = in.readString();
            this.pageAll = in.readString();
            this.isSystem = in.readString();
            this.amount = in.readString();
            this.pageAmount = in.readString();
            this.scanContent = in.readString();
            this.unitPackages = in.readString();
            // Any nonzero byte means true, matching the 1/0 byte written for verificationStats.
            this.verificationStats = in.readByte() != 0;
            this.materialLabelDetailId = in.readString();
            // Only the exact string "1" restores true; any other value leaves the flag false
            // rather than its field default of true.
            this.isBindedAll = "1".equals(in.readString());
            this.materialLabelId = in.readString();
            this.bindedAmount = in.readString();
            this.tempBindedAmount = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild entries from a Parcel,
         * including entries inside lists and arrays.
         */
        public static final Creator<LabelListEntity> CREATOR = new Creator<LabelListEntity>() {
            @Override
            public LabelListEntity createFromParcel(Parcel source) {
                return new LabelListEntity(source);
            }

            // Returns an array of nulls of the requested size for the Parcel code to fill.
            @Override
            public LabelListEntity[] newArray(int size) {
                return new LabelListEntity[size];
            }
        };
    }
}
