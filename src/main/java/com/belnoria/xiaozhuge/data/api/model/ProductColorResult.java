/*
 * Holds two lists of color entries, otherColors and productColors, that can travel by Java
 * serialization or as an Android Parcelable. Parceling writes both lists as typed lists and reads
 * them back in the same order through the nested bean's CREATOR, so each ProductColorsBean is
 * flattened by its own writeToParcel. The nested bean stores a name, an id and a byHand flag.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ProductColorResult implements Serializable, Parcelable {
    private static final long serialVersionUID = -4257340955344013035L;

    private List<ProductColorsBean> otherColors;
    private List<ProductColorsBean> productColors;

    /**
     * Must read in the order writeToParcel writes, otherColors first and then productColors;
     * reversing one side alone would swap the two lists. createTypedArrayList gives back an
     * ArrayList, or null when a null list was written.
     */
    protected ProductColorResult(Parcel in) {
        otherColors = in.createTypedArrayList(ProductColorsBean.CREATOR);
        productColors = in.createTypedArrayList(ProductColorsBean.CREATOR);
    }

    public ProductColorResult() {
    }

    public static final Creator<ProductColorResult> CREATOR = new Creator<ProductColorResult>() {
        @Override
        public ProductColorResult createFromParcel(Parcel in) {
            return new ProductColorResult(in);
        }

        @Override
        public ProductColorResult[] newArray(int size) {
            return new ProductColorResult[size];
        }
    };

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each bean's writeToParcel in turn; a null list is written as a
        // marker that reads back as null.
        dest.writeTypedList(this.otherColors);
        dest.writeTypedList(this.productColors);
    }

    /**
     * Static nested so it can be parceled and serialized on its own; its CREATOR is what the outer
     * class uses to rebuild each list item.
     */
    public static class ProductColorsBean implements Serializable, Parcelable {
        private static final long serialVersionUID = 5242770494850245573L;

        private String colorName;
        private String colorId;
        private boolean byHand;

        public ProductColorsBean() {
        }

        /**
         * Sets every field in one step; the no-argument constructor leaves both strings null and
         * byHand false.
         */
        public ProductColorsBean(String colorName, String colorId, boolean byHand) {
            this.colorName = colorName;
            this.colorId = colorId;
            this.byHand = byHand;
        }

        protected ProductColorsBean(Parcel in) {
            colorName = in.readString();
            colorId = in.readString();
            // A boolean is stored as one byte: writeToParcel writes 1 for true and 0 for false,
            // and any nonzero byte reads back as true.
            byHand = in.readByte() != 0;
        }

        public static final Creator<ProductColorsBean> CREATOR = new Creator<ProductColorsBean>() {
            @Override
            public ProductColorsBean createFromParcel(Parcel in) {
                return new ProductColorsBean(in);
            }

            @Override
            public ProductColorsBean[] newArray(int size) {
                return new ProductColorsBean[size];
            }
        };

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
            dest.writeString(colorName);
            dest.writeString(colorId);
            dest.writeByte((byte) (this.byHand ? 1 : 0));
        }
    }
}
