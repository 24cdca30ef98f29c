/*
 * Carries a repair status number and an optional mold (id, name, number) between Android
 * components as a Parcelable. The outer object writes its int first and then the nested MoldEntity
 * through writeParcelable. The Parcel constructor reads them back in that same order, so the two
 * methods must change together. A null mold is allowed, because writeParcelable records a null
 * marker and readParcelable returns null for it.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StopStartRecordEntity implements Parcelable {
    private int repairStatus;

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
     * The nested mold record. Its three strings are written and read in the fixed order id, name,
     * number. Any null string is carried over as null.
     */
    public static class MoldEntity implements Parcelable {
        private String moldId;
        private String moldName;
        private String moldNo;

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
            // The order here must match the MoldEntity Parcel constructor exactly. Reordering only
            // one side would place the name in moldId and so on.
            dest.writeString(this.moldId);
            dest.writeString(this.moldName);
            dest.writeString(this.moldNo);
        }

        public MoldEntity() {
        }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.repairStatus);
        // The flags are passed through to the nested write. Because MoldEntity implements
        // Parcelable, the mold can be written inline after the status.
        dest.writeParcelable(this.mold, flags);
    }

    public StopStartRecordEntity() {
    }

    protected StopStartRecordEntity(Parcel in) {
        this.repairStatus = in.readInt();
        // MoldEntity's class loader is passed so that the nested type can be found when the parcel
        // is read back. This read has to follow readInt, in the same order the values were
        // written.
        this.mold = in.readParcelable(MoldEntity.class.getClassLoader());
    }

    public static final Creator<StopStartRecordEntity> CREATOR = new Creator<StopStartRecordEntity>() {
        @Override
        public StopStartRecordEntity createFromParcel(Parcel source) {
            return new StopStartRecordEntity(source);
        }

        @Override
        public StopStartRecordEntity[] newArray(int size) {
            return new StopStartRecordEntity[size];
        }
    };
}
