/*
 * Holds a product's id, number and name and makes them Parcelable, so they can travel in an
 * Android Parcel such as an Intent extra. writeToParcel writes the three strings in the order id,
 * number, name, and the Parcel constructor reached through CREATOR reads them back in that same
 * order.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitWorkArtProductEntity implements Parcelable {

    private String productId;
    private String productNo;
    private String productName;

    public SubmitWorkArtProductEntity() {
    }

    /**
     * Reads must match writeToParcel field for field; swapping any two lines here or there would
     * swap the values silently.
     */
    protected SubmitWorkArtProductEntity(Parcel in) {
        productId = in.readString();
        productNo = in.readString();
        productName = in.readString();
    }

    public static final Creator<SubmitWorkArtProductEntity> CREATOR = new Creator<SubmitWorkArtProductEntity>() {
        @Override
        public SubmitWorkArtProductEntity createFromParcel(Parcel in) {
            return new SubmitWorkArtProductEntity(in);
        }

        @Override
        public SubmitWorkArtProductEntity[] newArray(int size) {
            return new SubmitWorkArtProductEntity[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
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

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productNo);
        dest.writeString(productName);
    }
}
