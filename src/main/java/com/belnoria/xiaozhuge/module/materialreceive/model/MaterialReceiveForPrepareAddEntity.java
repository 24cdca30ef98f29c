/*
 * Carries one material line that a preparer adds to a receipt: its id, name, number and unit, four
 * quantity fields and a recycle state, all as Strings. It implements Android's Parcelable so it
 * can travel in a Bundle or Intent. writeToParcel writes the nine fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Quantity and
 * unit getters pass through StringUtils.orEmpty, while the rest return fields as stored.
 */
package com.belnoria.xiaozhuge.module.materialreceive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * 准备人准备物料申请增加的实体
 */


@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class MaterialReceiveForPrepareAddEntity implements Parcelable {
    private String materialId;
    private String materialName;
    private String materialNo;
    private String unit;
    private String applyReceiveNum;
    private String recycleNum;
    private String recycleStat;
    private String actualReceiveNum;
    private String actualRecycleNum;

    // This is the only declared constructor, so Java adds no no-argument one, and outside
    // subclasses and this package new instances come from CREATOR. Reads must follow the exact
    // order of writeToParcel, because Parcel values carry no names: swapping two lines would, for
    // example, load unit into materialNo.
    protected MaterialReceiveForPrepareAddEntity(Parcel parcel) {
        materialId = parcel.readString();
        materialName = parcel.readString();
        materialNo = parcel.readString();
        unit = parcel.readString();
        applyReceiveNum = parcel.readString();
        recycleNum = parcel.readString();
        recycleStat = parcel.readString();
        actualReceiveNum = parcel.readString();
        actualRecycleNum = parcel.readString();
    }

    public String getActualReceiveNum() {
        return StringUtils.orEmpty(actualReceiveNum);
    }

    public String getActualRecycleNum() {
        return StringUtils.orEmpty(actualRecycleNum);
    }

    public String getApplyReceiveNum() {
        return StringUtils.orEmpty(applyReceiveNum);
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

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the same order the constructor reads. A new field must go at the same position
        // in both places. Null Strings come back as null after the round trip.
        parcel.writeString(materialId);
        parcel.writeString(materialName);
        parcel.writeString(materialNo);
        parcel.writeString(unit);
        parcel.writeString(applyReceiveNum);
        parcel.writeString(recycleNum);
        parcel.writeString(recycleStat);
        parcel.writeString(actualReceiveNum);
        parcel.writeString(actualRecycleNum);
    }

    // Android finds this public static field by the name CREATOR when unmarshalling, so it must
    // keep that name and stay static.
    public static final Creator<MaterialReceiveForPrepareAddEntity> CREATOR = new Creator<MaterialReceiveForPrepareAddEntity>() {
        @Override
        public MaterialReceiveForPrepareAddEntity createFromParcel(Parcel parcel) {
            return new MaterialReceiveForPrepareAddEntity(parcel);
        }

        @Override
        public MaterialReceiveForPrepareAddEntity[] newArray(int i) {
            return new MaterialReceiveForPrepareAddEntity[i];
        }
    };
}
