/*
 * Holds one non-monitored device's details for a list: identity, picture, maintenance and repair
 * flags, and used and unused capacity and catalogue values kept as strings. The bean is filled
 * through its setters and read back through the getters. It can cross Android component boundaries
 * as a Parcelable or be stored through Java serialization. Unlike the other fields, the chosen
 * flag survives neither path. toSearch builds the text that a search matches against.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class OtherDeviceEntity extends AbsIndexModel implements Serializable, Parcelable {


    private String machineId;
    private String machineSN;
    private String picUrl;
    public String machineName;
    private boolean underMaintain;
    private boolean underRepair;
    private String usedCapacity;
    private String unusedCapacity;
    private String usedCatalogue;
    private String unusedCatalogue;


    /**
     * UI selection state only: transient for Java serialization and also left out of
     * writeToParcel, so any copy rebuilt from a parcel or a stream starts with chosen false.
     */
    private transient boolean chosen;

    /**
     * Changing this value stops previously serialized instances of this class from being read
     * back.
     */
    private static final long serialVersionUID = -8866173934600837843L;

    public OtherDeviceEntity() {
    }

    /**
     * Overrides the base index model's name hook with machineName, which may be null.
     */
    @Nullable
    @Override
    public String getFullName() {
        return machineName;
    }


    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMachineSN() {
        return machineSN;
    }

    public String getPicUrl() {
        return picUrl;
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

    public boolean isChosen() {
        return chosen;
    }


    public boolean isUnderMaintain() {
        return underMaintain;
    }

    public boolean isUnderRepair() {
        return underRepair;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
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

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setUnderMaintain(boolean underMaintain) {
        this.underMaintain = underMaintain;
    }

    public void setUnderRepair(boolean underRepair) {
        this.underRepair = underRepair;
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
     * Joins name and serial number with a comma and turns a null part into an empty string. For
     * example, a null name with serial "SN01" gives ",SN01".
     */
    public String toSearch() {
        return (machineName == null ? "" : machineName) + "," + (machineSN == null ? "" : machineSN);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.machineId);
        dest.writeString(this.machineSN);
        dest.writeString(this.picUrl);
        dest.writeString(this.machineName);
        dest.writeByte(this.underMaintain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underRepair ? (byte) 1 : (byte) 0);
        dest.writeString(this.usedCapacity);
        dest.writeString(this.unusedCapacity);
        dest.writeString(this.usedCatalogue);
        dest.writeString(this.unusedCatalogue);
    }

    /**
     * Reads back in the same order as writeToParcel. Any nonzero byte becomes true, and chosen
     * keeps its default of false.
     */
    protected OtherDeviceEntity(Parcel in) {
        this.machineId = in.readString();
        this.machineSN = in.readString();
        this.picUrl = in.readString();
        this.machineName = in.readString();
        this.underMaintain = in.readByte() != 0;
        this.underRepair = in.readByte() != 0;
        this.usedCapacity = in.readString();
        this.unusedCapacity = in.readString();
        this.usedCatalogue = in.readString();
        this.unusedCatalogue = in.readString();
    }

    /**
     * The static CREATOR that the Android Parcelable mechanism uses to rebuild instances and
     * arrays of this type.
     */
    public static final Parcelable.Creator<OtherDeviceEntity> CREATOR = new Parcelable.Creator<OtherDeviceEntity>() {
        @Override
        public OtherDeviceEntity createFromParcel(Parcel source) {
            return new OtherDeviceEntity(source);
        }

        @Override
        public OtherDeviceEntity[] newArray(int size) {
            return new OtherDeviceEntity[size];
        }
    };
}
