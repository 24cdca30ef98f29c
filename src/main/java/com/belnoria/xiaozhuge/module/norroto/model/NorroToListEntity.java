/*
 * Models one row of the material-return list, including status flags, reason and result codes,
 * dates, people and the returned materials, and makes it Parcelable. The Parcel constructor and
 * writeToParcel read and write the same seventeen values in the same order. The four flags are
 * packed as bytes and the materials as a typed list of MaterialEntity. isOpen is left out of the
 * Parcel.
 */
package com.belnoria.xiaozhuge.module.norroto.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 退料列表数据
 *
 */

public class NorroToListEntity implements Parcelable {
    private String checkDate;
    private String checkUserName;
    private String createDate;
    private String createUserName;

    /**
     * isBack, isRevocation, isCanRevocation and isCanDelete each travel in the Parcel as a single
     * byte, 1 for true and 0 for false.
     */
    private boolean isBack;
    private boolean isRevocation;
    private boolean isCanRevocation;
    private boolean isCanDelete;
    /**
     * An int here, unlike the String result in NorroToDetailEntity.
     */
    private int result;

    private List<MaterialEntity> materialList;
    private String remark;
    private String returnId;
    private String returnNo;
    /**
     * Stored as an int, but NorroToReasonTypeEntity looks names up by String id ("0" to
     * "2") with equals. Pass String.valueOf(returnReason), not the boxed int, or the lookup
     * returns null.
     */
    private int returnReason;
    private String storageDate;
    private String storageUserName;
    /**
     * An int count here, while NorroToDetailEntity keeps taskNum as a String.
     */
    private int taskNum;



    /**
     * Marked transient and not written by writeToParcel, so a copy rebuilt through CREATOR always
     * starts with isOpen false, whatever the source row held.
     */
    private transient boolean isOpen;

    /**
     * Must read in the same order writeToParcel writes, from returnId first to materialList last.
     * A mismatch puts values into the wrong fields or misreads ints as strings.
     */
    protected NorroToListEntity(Parcel in) {
        returnId = in.readString();
        returnNo = in.readString();
        taskNum = in.readInt();
        createUserName = in.readString();
        checkUserName = in.readString();
        storageUserName = in.readString();
        createDate = in.readString();
        checkDate = in.readString();
        storageDate = in.readString();
        returnReason = in.readInt();
        remark = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        isBack = in.readByte() != 0;
        isRevocation = in.readByte() != 0;
        isCanRevocation = in.readByte() != 0;
        isCanDelete = in.readByte() != 0;
        result = in.readInt();
        // Rebuilds each material through MaterialEntity.CREATOR. A null list on the writing side
        // comes back as null, not as an empty list.
        materialList = in.createTypedArrayList(MaterialEntity.CREATOR);
    }

    /**
     * Parcelable requires this exact name. createFromParcel rebuilds one row and newArray
     * allocates arrays of rows.
     */
    public static final Creator<NorroToListEntity> CREATOR = new Creator<NorroToListEntity>() {
        @Override
        public NorroToListEntity createFromParcel(Parcel in) {
            return new NorroToListEntity(in);
        }

        @Override
        public NorroToListEntity[] newArray(int size) {
            return new NorroToListEntity[size];
        }
    };

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    /**
     * Returns the held list reference, which may be null, for example after unparcelling a row
     * that had no list.
     */
    public List<MaterialEntity> getMaterialList() {
        return materialList;
    }

    public String getRemark() {
        return remark;
    }

    public int getResult() {
        return result;
    }

    public boolean isCanDelete() {
        return isCanDelete;
    }

    public boolean isCanRevocation() {
        return isCanRevocation;
    }

    public String getReturnId() {
        return returnId;
    }

    public String getReturnNo() {
        return returnNo;
    }

    public int getReturnReason() {
        return returnReason;
    }

    public boolean isRevocation() {
        return isRevocation;
    }

    public String getStorageDate() {
        return storageDate;
    }

    public String getStorageUserName() {
        return storageUserName;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCanRevocation(boolean canRevocation) {
        isCanRevocation = canRevocation;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setMaterialList(List<MaterialEntity> materialList) {
        this.materialList = materialList;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public void setReturnNo(String returnNo) {
        this.returnNo = returnNo;
    }

    public void setReturnReason(int returnReason) {
        this.returnReason = returnReason;
    }

    public void setRevocation(boolean revocation) {
        isRevocation = revocation;
    }

    public void setStorageDate(String storageDate) {
        this.storageDate = storageDate;
    }

    public void setStorageUserName(String storageUserName) {
        this.storageUserName = storageUserName;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A slim material row for list display, holding id, name, number, returned quantity and unit,
     * all Strings.
     */
    public static class MaterialEntity implements Parcelable {
        private String materialId;
        private String materialName;
        private String materialNo;
        private String actualReturnNum;
        private String unit;

        /**
         * Reads in the same order writeToParcel writes: materialId, materialName, materialNo,
         * actualReturnNum, unit.
         */
        protected MaterialEntity(Parcel in) {
            materialId = in.readString();
            materialName = in.readString();
            materialNo = in.readString();
            actualReturnNum = in.readString();
            unit = in.readString();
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

        public String getActualReturnNum() {
            return actualReturnNum;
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
            return unit;
        }

        public void setActualReturnNum(String actualReturnNum) {
            this.actualReturnNum = actualReturnNum;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(materialId);
            dest.writeString(materialName);
            dest.writeString(materialNo);
            dest.writeString(actualReturnNum);
            dest.writeString(unit);
        }
    }


    /**
     * Writes in the constructor's order. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(returnId);
        dest.writeString(returnNo);
        dest.writeInt(taskNum);
        dest.writeString(createUserName);
        dest.writeString(checkUserName);
        dest.writeString(storageUserName);
        dest.writeString(createDate);
        dest.writeString(checkDate);
        dest.writeString(storageDate);
        dest.writeInt(returnReason);
        dest.writeString(remark);
        // The constructor reads these flags with readByte, so each must stay a single byte here
        // for the reads to line up.
        dest.writeByte((byte) (isBack ? 1 : 0));
        dest.writeByte((byte) (isRevocation ? 1 : 0));
        dest.writeByte((byte) (isCanRevocation ? 1 : 0));
        dest.writeByte((byte) (isCanDelete ? 1 : 0));
        dest.writeInt(result);
        dest.writeTypedList(materialList);
    }
}
