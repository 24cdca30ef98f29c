/*
 * Carries one material row for a selection list: name, number, ids, unit, spec, three quantities
 * kept as strings, and a chosen flag. It can travel by Java serialization or as an Android Parcel.
 * The Parcel path runs through writeToParcel and the protected Parcel constructor, which must read
 * fields in exactly the order they are written. CREATOR is the hook Android uses to rebuild single
 * instances and arrays from a Parcel.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChooseMaterialEntity implements Serializable, Parcelable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * unreadable by this class.
     */
    private static final long serialVersionUID = 3180514299677357172L;
    /**
     * 物料名称
     */
    private String materialName;
    /**
     * 物料编号
     */
    private String materialNo;
    /**
     * 物料ID
     */
    private String materialId;
    /**
     * 单位
     */
    private String unit;
    /**
     * 规格/型号
     */
    private String spec;
    /**
     * 调入量
     */
    private String actualTransferNum;
    /**
     * 收料量
     */
    private String actualReceiveNum;
    /**
     * 退入量
     */
    private String actualReturnNum;
    /**
     * 是否被选中
     */
    private boolean isChosen;

    /**
     * 产品ID,ng_productId
     **/
    private String productId;

    /**
     * Public no-argument constructor for building an entry field by field; the Parcel constructor
     * below is protected.
     */
    public ChooseMaterialEntity() {
    }

    public String getActualReceiveNum() {
        return actualReceiveNum;
    }

    public String getActualReturnNum() {
        return actualReturnNum;
    }

    public String getActualTransferNum() {
        return actualTransferNum;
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

    public String getProductId() {
        return productId;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setActualReceiveNum(String actualReceiveNum) {
        this.actualReceiveNum = actualReceiveNum;
    }

    public void setActualReturnNum(String actualReturnNum) {
        this.actualReturnNum = actualReturnNum;
    }

    public void setActualTransferNum(String actualTransferNum) {
        this.actualTransferNum = actualTransferNum;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is materialName, materialNo, materialId, unit, productId, spec, receive,
        // return, transfer, then chosen. This differs from the field declaration order, and the
        // constructor below must mirror it exactly or values land in the wrong fields.
        dest.writeString(this.materialName);
        dest.writeString(this.materialNo);
        dest.writeString(this.materialId);
        dest.writeString(this.unit);
        dest.writeString(this.productId);
        dest.writeString(this.spec);
        dest.writeString(this.actualReceiveNum);
        dest.writeString(this.actualReturnNum);
        dest.writeString(this.actualTransferNum);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isChosen ? (byte) 1 : (byte) 0);
    }

    protected ChooseMaterialEntity(Parcel in) {
        this.materialName = in.readString();
        this.materialNo = in.readString();
        this.materialId = in.readString();
        this.unit = in.readString();
        this.productId = in.readString();
        this.spec = in.readString();
        this.actualReceiveNum = in.readString();
        this.actualReturnNum = in.readString();
        this.actualTransferNum = in.readString();
        // Any non-zero byte reads back as chosen, which matches the 1 or 0 written by
        // writeToParcel.
        this.isChosen = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, while newArray only allocates an
     * empty array of the requested size, every slot null.
     */
    public static final Creator<ChooseMaterialEntity> CREATOR = new Creator<ChooseMaterialEntity>() {
        @Override
        public ChooseMaterialEntity createFromParcel(Parcel source) {
            return new ChooseMaterialEntity(source);
        }

        @Override
        public ChooseMaterialEntity[] newArray(int size) {
            return new ChooseMaterialEntity[size];
        }
    };
}
