/*
 * Moves a device-list result between Android components as a Parcelable: a letter-sort flag, a
 * list of monitored devices and a list of other devices. writeToParcel and the protected Parcel
 * constructor must handle the fields in the same order, flag then monitor then other. CREATOR is
 * how the platform rebuilds an instance.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;

import java.util.List;

public class CNC_DeviceListResult implements Parcelable {
    private boolean letterSortDisable;
    private List<CNC_MonitorDeviceEntity> monitor;
    private List<OtherDeviceEntity> other;

    public static final Creator<CNC_DeviceListResult> CREATOR = new Creator<CNC_DeviceListResult>() {
        @Override
        public CNC_DeviceListResult createFromParcel(Parcel in) {
            return new CNC_DeviceListResult(in);
        }

        @Override
        public CNC_DeviceListResult[] newArray(int size) {
            return new CNC_DeviceListResult[size];
        }
    };

    public List<CNC_MonitorDeviceEntity> getMonitor() {
        return monitor;
    }

    public List<OtherDeviceEntity> getOther() {
        return other;
    }

    public boolean isLetterSortDisable() {
        return letterSortDisable;
    }

    public void setLetterSortDisable(boolean letterSortDisable) {
        this.letterSortDisable = letterSortDisable;
    }

    public void setMonitor(List<CNC_MonitorDeviceEntity> monitor) {
        this.monitor = monitor;
    }

    public void setOther(List<OtherDeviceEntity> other) {
        this.other = other;
    }

    public CNC_DeviceListResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as byte 1 or 0, and the constructor reads any non-zero byte as true, so
        // both sides must keep this one-byte form.
        dest.writeByte((byte) (this.letterSortDisable ? 1 : 0));
        dest.writeTypedList(this.monitor);
        dest.writeTypedList(this.other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CNC_DeviceListResult(Parcel in) {
        this.letterSortDisable = in.readByte() != 0;
        // Each element is rebuilt through CNC_MonitorDeviceEntity.CREATOR; a list written as null
        // comes back as null rather than as an empty list.
        this.monitor = in.createTypedArrayList(CNC_MonitorDeviceEntity.CREATOR);
        this.other = in.createTypedArrayList(OtherDeviceEntity.CREATOR);
    }
}
