/*
 * Carries batch-edit task data (product name, work number, mold and machine fields, a
 * customization status and a list of sub-products) in a Parcelable form. writeToParcel and the
 * Parcel constructor must handle fields in exactly the same order, and CREATOR rebuilds instances
 * through that constructor. The nested SubProductEntity follows the same pattern for its four
 * fields and is written as list elements of the outer object.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量编辑情况
 */

public class BatchEditTaskEntity implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; it hands each Parcel to the protected constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<BatchEditTaskEntity> CREATOR = new Creator<BatchEditTaskEntity>() {
        @Override
        public BatchEditTaskEntity createFromParcel(Parcel in) {
            return new BatchEditTaskEntity(in);
        }

        @Override
        public BatchEditTaskEntity[] newArray(int size) {
            return new BatchEditTaskEntity[size];
        }
    };

    private String productName;
    /**
     * Kept as a boxed Integer so null survives parceling, since writeValue and readValue record
     * null where writeInt could not.
     */
    private Integer workNum;
    private String moldNo;
    private List<SubProductEntity> subProducts;
    private String moldName;
    private String moldId;
    private String macId;
    private String macName;
    private String moldCustomizedStatus;

    /**
     * Reads must follow the write order in writeToParcel; most fields are Strings, so swapping two
     * reads would not fail but would put values in the wrong fields.
     */
    protected BatchEditTaskEntity(Parcel in) {
        productName = in.readString();
        workNum = (Integer) in.readValue(Integer.class.getClassLoader());
        moldNo = in.readString();
        // readList adds into the list it is given rather than returning one, so a new list is
        // created first.
        subProducts = new ArrayList<>();
        // SubProductEntity's class loader is passed so the Parcel can find the nested class and
        // its CREATOR when reading back each element.
        in.readList(subProducts, SubProductEntity.class.getClassLoader());
        moldName = in.readString();
        moldId = in.readString();
        macId = in.readString();
        macName = in.readString();
        moldCustomizedStatus = in.readString();
    }

    /**
     * No-argument constructor for building an instance field by field through the setters.
     */
    public BatchEditTaskEntity() {
    }

    public String getMacId() {
        return macId;
    }

    public String getMacName() {
        return macName;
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

    public String getProductName() {
        return productName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this object's
     * sub-products.
     */
    public List<SubProductEntity> getSubProducts() {
        return subProducts;
    }

    public Integer getWorkNum() {
        return workNum;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setMacName(String macName) {
        this.macName = macName;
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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSubProducts(List<SubProductEntity> subProducts) {
        this.subProducts = subProducts;
    }

    public void setWorkNum(Integer workNum) {
        this.workNum = workNum;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: product name, work number, mold number, sub-products, mold name, mold id,
        // machine id, machine name, customization status; the constructor reads in the same
        // sequence.
        dest.writeString(productName);
        dest.writeValue(workNum);
        dest.writeString(moldNo);
        // writeList writes each element with writeValue, so every SubProductEntity goes through
        // its own writeToParcel along with its class name.
        dest.writeList(subProducts);
        dest.writeString(moldName);
        dest.writeString(moldId);
        dest.writeString(macId);
        dest.writeString(macName);
        dest.writeString(moldCustomizedStatus);
    }

    /**
     * One sub-product line with a name, a BOM number, an output and a task number, parceled on its
     * own so it can sit inside the outer object's list.
     */
    public static class SubProductEntity implements Parcelable {
        public static final Creator<SubProductEntity> CREATOR = new Creator<SubProductEntity>() {
            @Override
            public SubProductEntity createFromParcel(Parcel in) {
                return new SubProductEntity(in);
            }

            @Override
            public SubProductEntity[] newArray(int size) {
                return new SubProductEntity[size];
            }
        };

        private String subProductName;
        private Integer bomNum;
        private String output;
        private String tasksNo;

        /**
         * Reads in the same order writeToParcel writes: name, BOM number, output, task number.
         */
        protected SubProductEntity(Parcel in) {
            subProductName = in.readString();
            // bomNum is a boxed Integer read with readValue, so a null written by writeValue comes
            // back as null.
            bomNum = (Integer) in.readValue(Integer.class.getClassLoader());
            output = in.readString();
            tasksNo = in.readString();
        }

        public SubProductEntity() {
        }

        public Integer getBomNum() {
            return bomNum;
        }

        public String getOutput() {
            return output;
        }

        public String getSubProductName() {
            return subProductName;
        }

        public String getTasksNo() {
            return tasksNo;
        }

        public void setBomNum(Integer bomNum) {
            this.bomNum = bomNum;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public void setSubProductName(String subProductName) {
            this.subProductName = subProductName;
        }

        public void setTasksNo(String tasksNo) {
            this.tasksNo = tasksNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(subProductName);
            dest.writeValue(bomNum);
            dest.writeString(output);
            dest.writeString(tasksNo);
        }
    }
}
