/*
 * Holds one material-receive record for a list, filled from JSON by Gson and passed between
 * Android components as a Parcelable. The constructor that takes a Parcel and writeToParcel form
 * one pair: they handle the same fields in the same order, write booleans as single bytes, and
 * write the material lines as a typed list of the nested MaterialEntity, which parcels its six
 * strings the same way. The transient isOpen flag is kept out of both the JSON and the Parcel, so
 * it exists only on the instance in memory.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialReceiveListEntity implements Parcelable {


    /**
     * Gson skips transient fields, and this one is not written to the Parcel either, so it is
     * false on every instance rebuilt from JSON or from a Parcel and must be set again locally.
     */
    private transient boolean isOpen;

    private String id;
    private String receiveNo;
    private int taskNum;
    private String applyUserName;
    private String prepareName;
    private String receiveName;
    private String applyTime;//申请时间
    private String prepareTime;//备料时间
    private String receiveTime;//领料时间
    private String remark;
    /**
     * Kept only through the getter and setter below and carried through the Parcel as one byte, 1
     * for true and 0 for false.
     */
    private boolean isBack;
    private String receiveType;
    private int receiveState;//领料状态
    private boolean isRevocation;
    private boolean isCanRevocation;
    private boolean isCanDelete;
    /**
     * Gson fills this field from the JSON key materialReceiveScanStats rather than from the field
     * name. The other fields have no annotation, so under Gson's default naming their JSON keys
     * are their field names.
     */
    @SerializedName("materialReceiveScanStats")
    private boolean isScan;
    private boolean isPartialPicking;

    /**
     * A null list survives parcelling: writeTypedList writes a negative count for null, and
     * createTypedArrayList then gives back null rather than an empty list.
     */
    private List<MaterialEntity> materialItems;

    /**
     * Reads fields in exactly the order writeToParcel writes them, not in the order they are
     * declared. The material list comes after isCanDelete and before isScan, so moving any single
     * read shifts every value after it into the wrong field. Any nonzero byte becomes true.
     */
    protected MaterialReceiveListEntity(Parcel in) {
        id = in.readString();
        receiveNo = in.readString();
        taskNum = in.readInt();
        applyUserName = in.readString();
        prepareName = in.readString();
        receiveName = in.readString();
        applyTime = in.readString();
        prepareTime = in.readString();
        receiveTime = in.readString();
        remark = in.readString();
        isBack = in.readByte() != 0;
        receiveType = in.readString();
        receiveState = in.readInt();
        isRevocation = in.readByte() != 0;
        isCanRevocation= in.readByte() != 0;
        isCanDelete = in.readByte() != 0;
        // Each element is rebuilt through MaterialEntity.CREATOR, so the nested class must keep
        // its own read and write order matched as well.
        materialItems = in.createTypedArrayList(MaterialEntity.CREATOR);
        isScan = in.readByte() != 0;
        isPartialPicking = in.readByte() != 0;
    }

    /**
     * Parcel uses this creator to rebuild the object from a Parcel and to allocate typed arrays of
     * it. It is the only path that reaches the protected Parcel constructor.
     */
    public static final Creator<MaterialReceiveListEntity> CREATOR = new Creator<MaterialReceiveListEntity>() {
        @Override
        public MaterialReceiveListEntity createFromParcel(Parcel in) {
            return new MaterialReceiveListEntity(in);
        }

        @Override
        public MaterialReceiveListEntity[] newArray(int size) {
            return new MaterialReceiveListEntity[size];
        }
    };

    public String getReceiveNo() {
        return receiveNo;
    }

    public void setReceiveNo(String receiveNo) {
        this.receiveNo = receiveNo;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public List<MaterialEntity> getMaterialItems() {
        return materialItems;
    }

    public void setMaterialItems(List<MaterialEntity> materialItems) {
        this.materialItems = materialItems;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    /**
     * Always false after parsing or unparcelling, because the field is transient and never written
     * to the Parcel.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public boolean isPartialPicking() {
        return isPartialPicking;
    }

    public void setPartialPicking(boolean partialPicking) {
        isPartialPicking = partialPicking;
    }

    public String getPrepareTime() {
        return prepareTime;
    }

    public void setPrepareTime(String prepareTime) {
        this.prepareTime = prepareTime;
    }

    public String getPrepareName() {
        return prepareName;
    }

    public void setPrepareName(String prepareName) {
        this.prepareName = prepareName;
    }

    public boolean isCanRevocation() {
        return isCanRevocation;
    }

    public void setCanRevocation(boolean canRevocation) {
        isCanRevocation = canRevocation;
    }

    public boolean isCanDelete() {
        return isCanDelete;
    }

    public void setCanDelete(boolean delete) {
        isCanDelete = delete;
    }

    public boolean isRevocation() {
        return isRevocation;
    }

    public void setRevocation(boolean revocation) {
        isRevocation = revocation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Zero because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(receiveNo);
        dest.writeInt(taskNum);
        dest.writeString(applyUserName);
        dest.writeString(prepareName);
        dest.writeString(receiveName);
        dest.writeString(applyTime);
        dest.writeString(prepareTime);
        dest.writeString(receiveTime);
        dest.writeString(remark);
        // A boolean travels as one byte, 1 or 0, which the reader turns back into a boolean by
        // testing for nonzero.
        dest.writeByte((byte) (isBack ? 1 : 0));
        dest.writeString(receiveType);
        dest.writeInt(receiveState);
        dest.writeByte((byte) (isRevocation ? 1 : 0));
        dest.writeByte((byte) (isCanRevocation ? 1 : 0));
        dest.writeByte((byte) (isCanDelete ? 1 : 0));
        // Writes the element count and then each MaterialEntity through its own writeToParcel.
        dest.writeTypedList(materialItems);
        dest.writeByte((byte) (isScan ? 1 : 0));
        dest.writeByte((byte) (isPartialPicking ? 1 : 0));
    }

    /**
     * One material line of the record. The two quantities are kept as strings exactly as received,
     * and nothing here parses them. All six fields are parcelled as strings in declaration order.
     */
    public static class MaterialEntity implements Parcelable {

        private String materialId;
        private String materialName;
        private String materialNo;
        private String unit;
        private String applyReceiveNum;
        private String actualReceiveNum;


        /**
         * Must match the order of writeToParcel below: id, name, number, unit, then the applied
         * and the actual quantity.
         */
        protected MaterialEntity(Parcel in) {
            materialId = in.readString();
            materialName = in.readString();
            materialNo = in.readString();
            unit = in.readString();
            applyReceiveNum = in.readString();
            actualReceiveNum = in.readString();
        }

        public static final Creator<MaterialEntity> CREATOR = new Creator<MaterialEntity>() {
            @Override
            public MaterialEntity createFromParcel(Parcel in) {
                return new MaterialEntity(in);
            }

            @Override
            public MaterialEntity[] newArray(int size) {
                return new MaterialEntity[size];
            }
        };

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

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getApplyReceiveNum() {
            return applyReceiveNum;
        }

        public void setApplyReceiveNum(String applyReceiveNum) {
            this.applyReceiveNum = applyReceiveNum;
        }

        public String getActualReceiveNum() {
            return actualReceiveNum;
        }

        public void setActualReceiveNum(String actualReceiveNum) {
            this.actualReceiveNum = actualReceiveNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(materialId);
            dest.writeString(materialName);
            dest.writeString(materialNo);
            dest.writeString(unit);
            dest.writeString(applyReceiveNum);
            dest.writeString(actualReceiveNum);
        }
    }

}
