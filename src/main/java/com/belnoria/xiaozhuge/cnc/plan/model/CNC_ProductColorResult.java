/*
 * Holds two lists of product colour entries, otherColors and productColors, that can be passed
 * through Java serialization or an Android Parcel. Parcel writing and reading are split between
 * writeToParcel and the Parcel constructor, and both must handle fields in the same order. The
 * outer class writes otherColors then productColors, and each entry writes colorName, colorId,
 * then byHand. Adding a field means changing both sides in matching positions, or later fields
 * will be read from the wrong bytes.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CNC_ProductColorResult implements Serializable, Parcelable {

    /**
     * A fixed serialVersionUID keeps serialized data readable after the class changes, as long as
     * its fields stay compatible.
     */
    private static final long serialVersionUID = -4257340955344013035L;

    private List<ProductColorsBean> otherColors;
    private List<ProductColorsBean> productColors;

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

    /**
     * One colour entry: a name, an id, and a byHand flag for whether the colour was typed in by
     * hand.
     */
    public static class ProductColorsBean implements Serializable, Parcelable {
        private static final long serialVersionUID = 5242770494850245573L;

        /**
         * 是否是手动输入
         */
        private boolean byHand;

        /**
         * 颜色名称
         */
        private String colorName;

        private String colorId;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.colorName);
            dest.writeString(this.colorId);
            // The boolean goes out as a single byte, 1 for true and 0 for false, and the Parcel
            // constructor reads any non-zero byte back as true.
            dest.writeByte(this.byHand ? (byte) 1 : (byte) 0);
        }

        public ProductColorsBean() {
        }

        public ProductColorsBean(String colorName, String colorId, boolean byHand) {
            this.colorName = colorName;
            this.colorId = colorId;
            this.byHand = byHand;
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them: colorName, colorId, then
         * the byHand byte.
         */
        protected ProductColorsBean(Parcel in) {
            this.colorName = in.readString();
            this.colorId = in.readString();
            this.byHand = in.readByte() != 0;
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
            // Returning 0 means the entry holds no file descriptors.
            return 0;
        }

        /**
         * The Parcel framework needs this public static CREATOR to rebuild entries and arrays of
         * entries, including inside typed lists.
         */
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list so that createTypedArrayList reads it back as null,
        // which means an unset list stays null after parcelling.
        dest.writeTypedList(this.otherColors);
        dest.writeTypedList(this.productColors);
    }

    public CNC_ProductColorResult() {
    }

    protected CNC_ProductColorResult(Parcel in) {
        // The reads must stay in the same order as the writes in writeToParcel: otherColors first,
        // then productColors.
        this.otherColors = in.createTypedArrayList(ProductColorsBean.CREATOR);
        this.productColors = in.createTypedArrayList(ProductColorsBean.CREATOR);
    }

    /**
     * Rebuilds the result from a Parcel through the protected constructor.
     */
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
}
