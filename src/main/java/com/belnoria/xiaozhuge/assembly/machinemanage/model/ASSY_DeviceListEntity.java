/*
 * Carries a device list as two typed lists plus a sort flag, and moves it between Android
 * components as a Parcelable. A Parcel has no field names, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order: flag byte, production list, other list.
 * Each element list is rebuilt through its element type's own CREATOR.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ASSY_DeviceListEntity implements Parcelable {
    private boolean letterSortDisable;//是否字母排序，如果为true 不排序；否则字母排序
    private List<ASSY_ProductionLineEntity> monitor;//生产设备
    private List<ASSY_OtherDeviceEntity> other;//其他设备

    public List<ASSY_ProductionLineEntity> getMonitor() {
        return monitor;
    }

    public List<ASSY_OtherDeviceEntity> getOther() {
        return other;
    }

    public boolean isLetterSortDisable() {
        return letterSortDisable;
    }

    public void setLetterSortDisable(boolean letterSortDisable) {
        this.letterSortDisable = letterSortDisable;
    }

    public void setMonitor(List<ASSY_ProductionLineEntity> monitor) {
        this.monitor = monitor;
    }

    public void setOther(List<ASSY_OtherDeviceEntity> other) {
        this.other = other;
    }

    public ASSY_DeviceListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false. It is read back as true for
        // any non-zero byte.
        dest.writeByte(this.letterSortDisable ? (byte) 1 : (byte) 0);
        // A null list is written as a length of -1 and comes back as null, not as an empty list.
        dest.writeTypedList(this.monitor);
        dest.writeTypedList(this.other);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; changing the order in one place but
     * not the other would shift every later field.
     */
    protected ASSY_DeviceListEntity(Parcel in) {
        this.letterSortDisable = in.readByte() != 0;
        this.monitor = in.createTypedArrayList(ASSY_ProductionLineEntity.CREATOR);
        this.other = in.createTypedArrayList(ASSY_OtherDeviceEntity.CREATOR);
    }

    public static final Creator<ASSY_DeviceListEntity> CREATOR = new Creator<ASSY_DeviceListEntity>() {
        @Override
        public ASSY_DeviceListEntity createFromParcel(Parcel source) {
            return new ASSY_DeviceListEntity(source);
        }

        @Override
        public ASSY_DeviceListEntity[] newArray(int size) {
            return new ASSY_DeviceListEntity[size];
        }
    };
}
