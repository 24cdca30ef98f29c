/*
 * Carries the data for a batch edit of tasks: product, mold and machine fields, a nullable batch
 * count and a list of nested SubProductEntity rows. Both classes implement Android Parcelable so
 * instances can be written to and rebuilt from a Parcel. In each class, writeToParcel and the
 * Parcel constructor must handle fields in the same order. The outer class hands each list element
 * to SubProductEntity's own parcel methods through its CREATOR.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : CNC手动发单批量编辑任务
 * </pre>
 */
public class CncBatchEditTaskEntity implements Parcelable {
    /**
     * 产品名称
     */
    private String productName;

    /**
     * 批量数量(批次)
     */
    private Integer workNum;

    /**
     * 模具编码
     */
    private String moldNo;

    /**
     * 相关子产品列表
     */
    private List<SubProductEntity> subProducts;

    /**
     * 机台名称
     */
    private String macName;


    /**
     * 机台ID
     */
    private String macId;

    /**
     * 模具名称
     */
    private String moldName;

    /**
     * 模具id
     */
    private String moldId;

    public String getMacId() {
        return macId;
    }

    public String getMacName() {
        return macName;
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
     * Returns the stored list itself, so changes the caller makes affect this entity.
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

    /**
     * Keeps the caller's list reference rather than a copy; null is accepted.
     */
    public void setSubProducts(List<SubProductEntity> subProducts) {
        this.subProducts = subProducts;
    }

    public void setWorkNum(Integer workNum) {
        this.workNum = workNum;
    }

    /**
     * Zero tells Android the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format: the Parcel constructor reads in this exact
     * sequence, so adding, removing or reordering a write without the matching read shifts every
     * later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productName);
        // writeValue is used instead of writeInt so a null workNum survives the round trip;
        // writeInt would need unboxing and would throw on null.
        dest.writeValue(this.workNum);
        dest.writeString(this.moldNo);
        // writeList writes the size and then each SubProductEntity via writeValue, which records
        // the element's class and calls its writeToParcel.
        dest.writeList(this.subProducts);
        // Mold name, mold id, machine id and machine name follow in this order, which differs from
        // the field declaration order; the constructor mirrors it.
        dest.writeString(this.moldName);
        dest.writeString(this.moldId);
        dest.writeString(this.macId);
        dest.writeString(this.macName);
    }

    /**
     * No-argument constructor for building an instance field by field through the setters.
     */
    public CncBatchEditTaskEntity() {
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel, reading values back in exactly
     * the order they were written.
     */
    protected CncBatchEditTaskEntity(Parcel in) {
        this.productName = in.readString();
        // The class loader lets readValue rebuild the boxed Integer; the result is null when null
        // was written.
        this.workNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.moldNo = in.readString();
        // A fresh list is allocated before readList fills it, so subProducts is never null after
        // unparceling.
        this.subProducts = new ArrayList<SubProductEntity>();
        // SubProductEntity's class loader is passed so each element can be recreated through its
        // CREATOR.
        in.readList(this.subProducts, SubProductEntity.class.getClassLoader());
        this.moldName = in.readString();
        this.moldId = in.readString();
        this.macId = in.readString();
        this.macName = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays of
     * this type.
     */
    public static final Parcelable.Creator<CncBatchEditTaskEntity> CREATOR = new Parcelable.Creator<CncBatchEditTaskEntity>() {
        @Override
        public CncBatchEditTaskEntity createFromParcel(Parcel source) {
            return new CncBatchEditTaskEntity(source);
        }

        @Override
        public CncBatchEditTaskEntity[] newArray(int size) {
            // Allocates an array of nulls of the requested size for the caller to fill.
            return new CncBatchEditTaskEntity[size];
        }
    };

    /**
     * <pre>
     *     desc  : 相关子产品
     * </pre>
     */
    public static class SubProductEntity implements Parcelable {

        /**
         * 子产品名称
         */
        private String subProductName;

        /**
         * 子产品Bom消耗量
         */
        private Integer bomNum;

        /**
         * 产出量
         */
        private String output;

        /**
         * 任务号
         */
        private String tasksNo;

        public Integer getBomNum() {
            return bomNum;
        }

        /**
         * Output is held as text, not a number; nothing here parses it.
         */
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

        /**
         * Writes the four fields in the same order the Parcel constructor below reads them; bomNum
         * goes through writeValue so a null count is preserved.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.subProductName);
            dest.writeValue(this.bomNum);
            dest.writeString(this.output);
            dest.writeString(this.tasksNo);
        }

        public SubProductEntity() {
        }

        /**
         * Reads back name, consumption count, output and task number in write order; any mismatch
         * would assign values to the wrong fields.
         */
        protected SubProductEntity(Parcel in) {
            this.subProductName = in.readString();
            this.bomNum = (Integer) in.readValue(Integer.class.getClassLoader());
            this.output = in.readString();
            this.tasksNo = in.readString();
        }

        /**
         * Serves both direct Parcel reads and the outer class's readList when it recreates list
         * elements.
         */
        public static final Parcelable.Creator<SubProductEntity> CREATOR = new Parcelable.Creator<SubProductEntity>() {
            @Override
            public SubProductEntity createFromParcel(Parcel source) {
                return new SubProductEntity(source);
            }

            @Override
            public SubProductEntity[] newArray(int size) {
                return new SubProductEntity[size];
            }
        };
    }
}
