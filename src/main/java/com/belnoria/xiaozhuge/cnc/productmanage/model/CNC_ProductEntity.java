/*
 * Holds one product row for an indexed list and carries it between screens, either by Java
 * serialization or as an Android Parcel. The Parcel path writes fields in writeToParcel and reads
 * them back in the protected constructor, so the two must keep the same field order. The chosen
 * flag is list-selection state only: it is transient and never parcelled, so it comes back as
 * false after either kind of copy.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class CNC_ProductEntity extends AbsIndexModel implements Serializable, Parcelable {

    /**
     * Rebuilds an entity through the protected Parcel constructor, so it depends on that
     * constructor reading fields in the order writeToParcel wrote them.
     */
    public static final Creator<CNC_ProductEntity> CREATOR = new Creator<CNC_ProductEntity>() {
        @Override
        public CNC_ProductEntity createFromParcel(Parcel source) {
            return new CNC_ProductEntity(source);
        }

        @Override
        public CNC_ProductEntity[] newArray(int size) {
            return new CNC_ProductEntity[size];
        }
    };
    /**
     * Fixed so that instances stay readable by Java serialization across builds; changing it makes
     * data serialized earlier fail to load.
     */
    private static final long serialVersionUID = 8299393533584173480L;
    private String productId;
    private String picUrl;
    private String productName;
    private String productNo;
    private String spec;
    private String groupId;
    private boolean associatedMold;
    private transient boolean chosen;

    public CNC_ProductEntity() {
    }

    public boolean isAssociatedMold() {
        return associatedMold;
    }

    public void setAssociatedMold(boolean associatedMold) {
        this.associatedMold = associatedMold;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * Joins name and number with a comma, e.g. "Bolt" and "M8-01" give "Bolt,M8-01"; a null field
     * appears as the text "null", as in "Bolt,null".
     */
    public String toSearch() {
        return productName + "," + productNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picUrl);
        dest.writeString(this.productName);
        dest.writeString(this.productId);
        dest.writeString(this.productNo);
        dest.writeByte(this.associatedMold ? (byte) 1 : (byte) 0);
        dest.writeString(this.spec);
        dest.writeString(this.groupId);
    }

    protected CNC_ProductEntity(Parcel in) {
        this.picUrl = in.readString();
        this.productName = in.readString();
        this.productId = in.readString();
        this.productNo = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 written above.
        this.associatedMold = in.readByte() != 0;
        this.spec = in.readString();
        this.groupId = in.readString();
    }

    @Nullable
    @Override
    public String getFullName() {
        return productName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
