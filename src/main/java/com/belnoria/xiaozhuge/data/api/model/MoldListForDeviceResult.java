/*
 * Parcelable record of one mold, carrying status, id, name and number between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order, moldName, moldId,
 * status, moldNo, because Parcel reads values by position; swapping one side would put values into
 * the wrong fields. The chosen flag lives only in memory and is never parceled.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoldListForDeviceResult implements Parcelable {

    /**
     * Used by the framework to rebuild instances from a Parcel through the protected constructor
     * and to allocate typed arrays.
     */
    public static final Creator<MoldListForDeviceResult> CREATOR = new Creator<MoldListForDeviceResult>() {
        @Override
        public MoldListForDeviceResult createFromParcel(Parcel in) {
            return new MoldListForDeviceResult(in);
        }

        @Override
        public MoldListForDeviceResult[] newArray(int size) {
            return new MoldListForDeviceResult[size];
        }
    };
    /**
     * 模具状态
     */
    private String status;
    /**
     * 模具 uid
     */
    private String moldId;
    /**
     * 模具名称
     */
    private String moldName;
    /**
     * 模具编号
     */
    private String moldNo;
    /**
     * 是否被选中
     */
    private transient boolean chosen;

    /**
     * Reads in the same order writeToParcel writes; chosen is not read, so a rebuilt copy starts
     * with chosen false.
     */
    protected MoldListForDeviceResult(Parcel in) {
        moldName = in.readString();
        moldId = in.readString();
        status = in.readString();
        moldNo = in.readString();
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

    public String getStatus() {
        return status;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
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

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moldName);
        dest.writeString(moldId);
        dest.writeString(status);
        dest.writeString(moldNo);
    }
}
