/*
 * Represents one monitored machine in an indexed device list, carrying identity, signal, status
 * flags, a selection flag and storage figures. It extends AbsIndexModel and supplies machineName
 * through getFullName, is Serializable for Java serialization, and is Parcelable for passing
 * between Android components. The parcel format is positional: writeToParcel writes seven strings,
 * five flag bytes and four strings, and the Parcel constructor reads them in the same order, so
 * both must change together.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class CNC_MonitorDeviceEntity extends AbsIndexModel implements Serializable, Parcelable {
    private static final long serialVersionUID = -8289005808604410159L;

    private String machineId;
    private String machineType;
    private String machineSN;
    private String picUrl;
    /**
     * Unlike the other fields this one is public, so it can be changed directly as well as through
     * setMachineName.
     */
    public String machineName;
    private String signalLevel; //信号强度图片代码
    private String signalStrength; //信号强度数字代码
    private boolean underRepair;
    /**
     * Gson reads and writes this flag under the JSON key associatedProcedure, not under the field
     * name.
     */
    @SerializedName(value = "associatedProcedure")
    private boolean associatedWorkOrder;
    private boolean associateProgram;
    private boolean underMaintain;
    /**
     * transient keeps the selection out of Java serialization and, by default, out of Gson, so it
     * starts false after either; it is still written to the parcel, so a selection survives
     * passing through a Parcel.
     */
    private transient boolean chosen;//是否选定

    /**
     * Capacity and catalogue figures are plain text; no unit or numeric form is checked here.
     */
    private String usedCapacity;
    private String unusedCapacity;
    private String usedCatalogue;
    private String unusedCatalogue;

    @Override
    @Nullable
    public String getFullName() {
        return machineName;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getMachineSN() {
        return machineSN;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getSignalLevel() {
        return signalLevel;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public boolean isUnderRepair() {
        return underRepair;
    }

    public boolean isUnderMaintain() {
        return underMaintain;
    }

    public boolean isAssociateProgram() {
        return associateProgram;
    }

    public boolean isAssociatedWorkOrder() {
        return associatedWorkOrder;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setAssociateProgram(boolean associateProgram) {
        this.associateProgram = associateProgram;
    }

    public void setAssociatedWorkOrder(boolean associatedWorkOrder) {
        this.associatedWorkOrder = associatedWorkOrder;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMachineSN(String machineSN) {
        this.machineSN = machineSN;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSignalLevel(String signalLevel) {
        this.signalLevel = signalLevel;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setUnderMaintain(boolean underMaintain) {
        this.underMaintain = underMaintain;
    }

    public void setUnderRepair(boolean underRepair) {
        this.underRepair = underRepair;
    }

    public String getUnusedCapacity() {
        return unusedCapacity;
    }

    public String getUnusedCatalogue() {
        return unusedCatalogue;
    }

    public String getUsedCapacity() {
        return usedCapacity;
    }

    public String getUsedCatalogue() {
        return usedCatalogue;
    }

    public void setUnusedCapacity(String unusedCapacity) {
        this.unusedCapacity = unusedCapacity;
    }

    public void setUnusedCatalogue(String unusedCatalogue) {
        this.unusedCatalogue = unusedCatalogue;
    }

    public void setUsedCapacity(String usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public void setUsedCatalogue(String usedCatalogue) {
        this.usedCatalogue = usedCatalogue;
    }

    /**
     * Builds a comma-joined search string from name and serial number, turning null into empty
     * text so no "null" appears; for example machineName "Lathe 3" and machineSN null give "Lathe
     * 3,", and both null give ",".
     */
    public String toSearch() {
        return (machineName == null ? "" : machineName) + "," +
                (machineSN == null ? "" : machineSN);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.machineId);
        dest.writeString(this.machineType);
        dest.writeString(this.machineSN);
        dest.writeString(this.picUrl);
        dest.writeString(this.machineName);
        dest.writeString(this.signalLevel);
        dest.writeString(this.signalStrength);
        // Each boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.underRepair ? (byte) 1 : (byte) 0);
        dest.writeByte(this.associatedWorkOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.associateProgram ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underMaintain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.chosen ? (byte) 1 : (byte) 0);
        dest.writeString(this.usedCapacity);
        dest.writeString(this.unusedCapacity);
        dest.writeString(this.usedCatalogue);
        dest.writeString(this.unusedCatalogue);
    }

    public CNC_MonitorDeviceEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; moving or adding a read on only
     * one side shifts every later value into the wrong field.
     */
    protected CNC_MonitorDeviceEntity(Parcel in) {
        this.machineId = in.readString();
        this.machineType = in.readString();
        this.machineSN = in.readString();
        this.picUrl = in.readString();
        this.machineName = in.readString();
        this.signalLevel = in.readString();
        this.signalStrength = in.readString();
        this.underRepair = in.readByte() != 0;
        this.associatedWorkOrder = in.readByte() != 0;
        this.associateProgram = in.readByte() != 0;
        this.underMaintain = in.readByte() != 0;
        this.chosen = in.readByte() != 0;
        this.usedCapacity = in.readString();
        this.unusedCapacity = in.readString();
        this.usedCatalogue = in.readString();
        this.unusedCatalogue = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR, which CNC_DeviceListResult also uses
     * for each element of its monitor list.
     */
    public static final Parcelable.Creator<CNC_MonitorDeviceEntity> CREATOR = new Parcelable.Creator<CNC_MonitorDeviceEntity>() {
        @Override
        public CNC_MonitorDeviceEntity createFromParcel(Parcel source) {
            return new CNC_MonitorDeviceEntity(source);
        }

        @Override
        public CNC_MonitorDeviceEntity[] newArray(int size) {
            return new CNC_MonitorDeviceEntity[size];
        }
    };
}
