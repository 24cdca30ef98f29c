/*
 * Represents one product row for lists and indexing. It supplies its name to the AbsIndexModel
 * base through getFullName and carries a transient chosen flag for selection screens. It can
 * travel both by Java serialization and by Parcel. The parcel path writes and reads the eight
 * declared data fields in one fixed order, which the writer and the Parcel constructor must keep
 * identical.
 */
package com.belnoria.xiaozhuge.module.productmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class ProductEntity extends AbsIndexModel implements Serializable, Parcelable {
    private static final long serialVersionUID = 8299393643584173480L;
    private String picUrl;
    private String productName;
    private String productId;
    private String productNo;
    private String materialName;
    private String materialNo;
    private boolean associatedMold;
    private String spec;

    /**
     * transient, so Java serialization drops it, and it is not parcelled either; any copy comes
     * back unchosen.
     */
    private transient boolean chosen;

    public ProductEntity() {
    }

    @Override
    @Nullable
    public String getFullName() {
        return productName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getSpec() {
        return spec;
    }

    public boolean isAssociatedMold() {
        return associatedMold;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setAssociatedMold(boolean associatedMold) {
        this.associatedMold = associatedMold;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String toSearch() {
        // Nulls become the text "null": name "Cup", number "A1" and no spec give "Cup,A1,null".
        return productName + "," + productNo + "," + spec;
    }

    @Override
    public String toString() {
        // Shows only name and spec.
        return "ProductEntity{" +
                "productName='" + productName + '\'' +
                ", spec='" + spec + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picUrl);
        dest.writeString(this.productName);
        dest.writeString(this.productId);
        dest.writeString(this.productNo);
        dest.writeString(this.materialName);
        dest.writeString(this.materialNo);
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.associatedMold ? (byte) 1 : (byte) 0);
        dest.writeString(this.spec);
    }

    /**
     * Reads in exactly the write order: picUrl, productName, productId, productNo, materialName,
     * materialNo, associatedMold, spec; any mismatch shifts every later field.
     */
    protected ProductEntity(Parcel in) {
        this.picUrl = in.readString();
        this.productName = in.readString();
        this.productId = in.readString();
        this.productNo = in.readString();
        this.materialName = in.readString();
        this.materialNo = in.readString();
        this.associatedMold = in.readByte() != 0;
        this.spec = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel parcel) {
            return new ProductEntity(parcel);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares no file descriptors in the parcelled contents.
        return 0;
    }

}
