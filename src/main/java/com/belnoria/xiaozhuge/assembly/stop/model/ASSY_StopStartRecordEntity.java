/*
 * Holds a start/stop record made of an integer repair status and the mold it involved, and lets
 * both move between Android components as Parcelables. The outer record writes the status first
 * and then hands the mold to MoldEntity's own parcel methods. Each class's Parcel constructor must
 * read fields in exactly the order its writeToParcel writes them.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开机停机记录实体类
 */
public class ASSY_StopStartRecordEntity implements Parcelable {

    /**
     * repairStatus : 0
     * mold : {"moldId":"20","moldName":"模具名称","moldNo":"模具编号"}
     */

    private int repairStatus;
    /**
     * May be null; writeParcelable and readParcelable carry a null mold through a Parcel as null.
     */
    private MoldEntity mold;

    public MoldEntity getMold() {
        return mold;
    }

    public int getRepairStatus() {
        return repairStatus;
    }

    public void setMold(MoldEntity mold) {
        this.mold = mold;
    }

    public void setRepairStatus(int repairStatus) {
        this.repairStatus = repairStatus;
    }

    /**
     * Empty constructor for building a record through the setters; declaring the Parcel
     * constructor removes Java's implicit default one.
     */
    public ASSY_StopStartRecordEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.repairStatus);
        dest.writeParcelable(this.mold, flags);
    }

    protected ASSY_StopStartRecordEntity(Parcel in) {
        this.repairStatus = in.readInt();
        // Passes MoldEntity's class loader so the nested object can be recreated through its own
        // CREATOR.
        this.mold = in.readParcelable(MoldEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<ASSY_StopStartRecordEntity> CREATOR = new Parcelable.Creator<ASSY_StopStartRecordEntity>() {
        @Override
        public ASSY_StopStartRecordEntity createFromParcel(Parcel source) {
            return new ASSY_StopStartRecordEntity(source);
        }

        @Override
        public ASSY_StopStartRecordEntity[] newArray(int size) {
            return new ASSY_StopStartRecordEntity[size];
        }
    };

    /**
     * Identifies a mold by three strings, any of which may be null, parcelled as id, name and
     * number in that order.
     */
    public static class MoldEntity implements Parcelable {
        /**
         * moldId : 20
         * moldName : 模具名称
         * moldNo : 模具编号
         */

        private String moldId;
        private String moldName;
        private String moldNo;

        public MoldEntity() {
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

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.moldId);
            dest.writeString(this.moldName);
            dest.writeString(this.moldNo);
        }

        /**
         * Reads in the same order that writeToParcel writes; reordering either side shifts values
         * into the wrong fields.
         */
        protected MoldEntity(Parcel in) {
            this.moldId = in.readString();
            this.moldName = in.readString();
            this.moldNo = in.readString();
        }

        public static final Parcelable.Creator<MoldEntity> CREATOR = new Parcelable.Creator<MoldEntity>() {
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
}
