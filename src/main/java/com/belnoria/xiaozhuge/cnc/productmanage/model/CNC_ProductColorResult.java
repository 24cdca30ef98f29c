/*
 * Holds two lists of color entries, other colors and bound colors, and lets them travel either as
 * Android Parcelables or through Java serialization. Each class writes its fields to a Parcel in a
 * fixed order, and its Parcel constructor reads them back in that same order. The CREATOR fields
 * call those constructors to rebuild objects. The outer class writes its lists with
 * writeTypedList, so each element goes through ProductColorsBean.writeToParcel.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CNC_ProductColorResult implements Serializable, Parcelable {

    public static final Creator<CNC_ProductColorResult> CREATOR = new Creator<CNC_ProductColorResult>() {
        @Override
        public CNC_ProductColorResult createFromParcel(Parcel source) {
            return new CNC_ProductColorResult(source);
        }

        @Override
        public CNC_ProductColorResult[] newArray(int size) {
            return new CNC_ProductColorResult[size];
        }
    };
    /**
     * Keep this value fixed so serialized instances stay readable; a different value makes
     * deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4257340955344013035L;

    /**
     * 其他颜色
     */
    private List<ProductColorsBean> otherColors;
    /**
     * 已绑定颜色
     */
    private List<ProductColorsBean> productColors;

    public CNC_ProductColorResult() {
    }

    protected CNC_ProductColorResult(Parcel in) {
        // The read order must match writeToParcel: otherColors first, then productColors. A list
        // written as null comes back as null.
        otherColors = in.createTypedArrayList(ProductColorsBean.CREATOR);
        productColors = in.createTypedArrayList(ProductColorsBean.CREATOR);
    }

    public List<ProductColorsBean> getOtherColors() {
        return otherColors;
    }

    public List<ProductColorsBean> getProductColors() {
        return productColors;
    }

    public void setOtherColors(List<ProductColorsBean> otherColors) {
        this.otherColors = otherColors;
    }

    public void setProductColors(List<ProductColorsBean> productColors) {
        this.productColors = productColors;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.otherColors);
        dest.writeTypedList(this.productColors);
    }

    public static class ProductColorsBean implements Serializable, Parcelable {

        public static final Creator<ProductColorsBean> CREATOR = new Creator<ProductColorsBean>() {
            @Override
            public ProductColorsBean createFromParcel(Parcel source) {
                return new ProductColorsBean(source);
            }

            @Override
            public ProductColorsBean[] newArray(int size) {
                return new ProductColorsBean[size];
            }
        };
        private static final long serialVersionUID = 5242770494850245573L;

        private String colorId;
        private String colorName;
        /**
         * Stays false when the two-argument constructor is used.
         */
        private boolean byHand;

        public ProductColorsBean() {
        }

        /**
         * Takes the name before the id, the reverse of the field order.
         */
        public ProductColorsBean(String colorName, String colorId) {
            this.colorName = colorName;
            this.colorId = colorId;
        }

        public ProductColorsBean(String colorName, String colorId, boolean byHand) {
            this.colorName = colorName;
            this.colorId = colorId;
            this.byHand = byHand;
        }

        public String getColorId() {
            return colorId;
        }

        public String getColorName() {
            return colorName;
        }

        public boolean isByHand() {
            return byHand;
        }

        public void setByHand(boolean byHand) {
            this.byHand = byHand;
        }

        public void setColorId(String colorId) {
            this.colorId = colorId;
        }

        public void setColorName(String colorName) {
            this.colorName = colorName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.colorName);
            dest.writeString(this.colorId);
            // The boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte
            // as true.
            dest.writeByte(this.byHand ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the name, then the id, then the flag byte, exactly as writeToParcel writes them;
         * in any other order the name would land in colorId.
         */
        protected ProductColorsBean(Parcel in) {
            this.colorName = in.readString();
            this.colorId = in.readString();
            this.byHand = in.readByte() != 0;
        }
    }
}
