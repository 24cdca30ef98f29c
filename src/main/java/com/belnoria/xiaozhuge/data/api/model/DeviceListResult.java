/*
 * Carries a letter-sort flag and two device lists, one of MonitorDeviceEntity and one of
 * OtherDeviceEntity, and can be passed through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order (flag, then monitor, then other), or the
 * lists read back misaligned.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;

import java.util.List;

public class DeviceListResult implements Parcelable {
    private boolean letterSortDisable;
    private List<MonitorDeviceEntity> monitor;
    private List<OtherDeviceEntity> other;

    public DeviceListResult() {}

    protected DeviceListResult(Parcel in) {
        // The flag travels as one byte, and any nonzero byte reads back as true.
        letterSortDisable = in.readByte() != 0;
        // A list that was null when written comes back null, not empty, because
        // createTypedArrayList mirrors the null marker written by writeTypedList.
        monitor = in.createTypedArrayList(MonitorDeviceEntity.CREATOR);
        other = in.createTypedArrayList(OtherDeviceEntity.CREATOR);
    }

    public static final Creator<DeviceListResult> CREATOR = new Creator<DeviceListResult>() {
        @Override
        public DeviceListResult createFromParcel(Parcel in) {
            return new DeviceListResult(in);
        }

        @Override
        public DeviceListResult[] newArray(int size) {
            return new DeviceListResult[size];
        }
    };

    public List<MonitorDeviceEntity> getMonitor() {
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

    public void setMonitor(List<MonitorDeviceEntity> monitor) {
        this.monitor = monitor;
    }

    public void setOther(List<OtherDeviceEntity> other) {
        this.other = other;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (letterSortDisable ? 1 : 0));
        dest.writeTypedList(monitor);
        dest.writeTypedList(other);
    }
}
