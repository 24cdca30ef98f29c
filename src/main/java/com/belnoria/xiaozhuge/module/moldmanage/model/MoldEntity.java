/*
 * Describes one mold for list display and search, and moves it between Android components through
 * Parcelable or Java serialization. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and CREATOR connects the two. The chosen flag is kept out of both
 * transfers, so a copy always arrives unchosen.
 */
package com.belnoria.xiaozhuge.module.moldmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class MoldEntity extends AbsIndexModel implements Serializable, Parcelable {
    private static final long serialVersionUID = -2623671501402283657L;
    private String moldName;
    private String moldNo;
    private String picUrl;
    private String moldId;
    private String output;
    private boolean underRepair;

    private String moldCustomizedStatus;
    /**
     * Marking it transient drops it from Java serialization, and writeToParcel skips it too. After
     * either round trip it reads false.
     */
    private transient boolean chosen;
    private boolean associatedProduct;
    private boolean underMaintain;//维保中
    private boolean underProduce;//生产中

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public MoldEntity() {
    }

    /**
     * Overrides the base class method to return moldName, so it is null when no name was set.
     */
    @Nullable
    @Override
    public String getFullName() {
        return moldName;
    }

    public String getMoldCustomizedStatus() {
        return moldCustomizedStatus;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getOutput() {
        return output;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isAssociatedProduct() {
        return associatedProduct;
    }

    public boolean isChosen() {
        return chosen;
    }

    public boolean isUnderMaintain() {
        return underMaintain;
    }

    public boolean isUnderProduce() {
        return underProduce;
    }

    public boolean isUnderRepair() {
        return underRepair;
    }

    public void setAssociatedProduct(boolean associatedProduct) {
        this.associatedProduct = associatedProduct;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setMoldCustomizedStatus(String moldCustomizedStatus) {
        this.moldCustomizedStatus = moldCustomizedStatus;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setUnderMaintain(boolean underMaintain) {
        this.underMaintain = underMaintain;
    }

    public void setUnderProduce(boolean underProduce) {
        this.underProduce = underProduce;
    }

    public void setUnderRepair(boolean underRepair) {
        this.underRepair = underRepair;
    }

    /**
     * Joins the name and number with a comma; for example, "Mold A" and "M-07" give "Mold A,M-07".
     * A null field becomes the text "null".
     */
    public String toSearch() {
        return moldName + "," + moldNo;
    }

    /**
     * Includes only the first six fields. chosen, associatedProduct, underMaintain, underProduce
     * and moldCustomizedStatus are left out.
     */
    @NonNull
    @Override
    public String toString() {
        return "MoldEntity{" +
                "moldName='" + moldName + '\'' +
                ", moldNo='" + moldNo + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", moldId='" + moldId + '\'' +
                ", output='" + output + '\'' +
                ", underRepair=" + underRepair +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings, then four booleans as one byte each (1 for true, 0 for false), then
     * moldCustomizedStatus last. Any change to this order must be matched in the constructor
     * below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moldName);
        dest.writeString(this.moldNo);
        dest.writeString(this.picUrl);
        dest.writeString(this.moldId);
        dest.writeString(this.output);
        dest.writeByte(this.underRepair ? (byte) 1 : (byte) 0);
        dest.writeByte(this.associatedProduct ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underMaintain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underProduce ? (byte) 1 : (byte) 0);
        dest.writeString(this.moldCustomizedStatus);
    }

    /**
     * Reads back in the same order as writeToParcel. Any nonzero byte counts as true.
     */
    protected MoldEntity(Parcel in) {
        this.moldName = in.readString();
        this.moldNo = in.readString();
        this.picUrl = in.readString();
        this.moldId = in.readString();
        this.output = in.readString();
        this.underRepair = in.readByte() != 0;
        this.associatedProduct = in.readByte() != 0;
        this.underMaintain = in.readByte() != 0;
        this.underProduce = in.readByte() != 0;
        this.moldCustomizedStatus = in.readString();
    }

    /**
     * Android's Parcel code looks up this public static field by name to rebuild single instances
     * and arrays.
     */
    public static final Creator<MoldEntity> CREATOR = new Creator<MoldEntity>() {
        @Override
        public MoldEntity createFromParcel(Parcel source) {
            return new MoldEntity(source);
        }

        @Override
        public MoldEntity[] newArray(int size) {
            return new MoldEntity[size];
        }
    };
}
