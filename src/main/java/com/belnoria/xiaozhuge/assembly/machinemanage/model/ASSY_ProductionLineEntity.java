/*
 * Holds one production-line machine as the server reports it and carries it between Android
 * components. Gson fills the fields by name, except that the JSON key associatedProcedure lands in
 * associatedWorkOrder. getFullName and toSearch expose the name and serial number for indexed
 * listing and text search. The Parcelable half writes every field this class declares, including
 * the transient chosen flag, in a fixed order. The Parcel constructor reads that order back, and
 * CREATOR rebuilds instances from the stream.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

/**
 * 描述: 产线
 */
public class ASSY_ProductionLineEntity extends AbsIndexModel implements Serializable, Parcelable {
    private static final long serialVersionUID = -8289005808604410159L;

    private String machineId;

    public String machineName;

    private String machineType;

    private String machineSN;

    private String picUrl;

    /**
     * 维修中
     */
    private boolean underRepair;

    /**
     * api返回城associatedProcedure
     */
    @SerializedName("associatedProcedure")
    private boolean associatedWorkOrder;

    /**
     * 已关联程序
     */
    private boolean associateProgram;

    /**
     * 维护中
     */
    private boolean underMaintain;

    /**
     * 文件容量使用情况
     */
    private String usedCapacity;

    private String unusedCapacity;

    private String usedCatalogue;

    private String unusedCatalogue;

    /**
     * The transient keyword keeps this selection flag out of Java serialization and, by Gson's
     * default, out of JSON, so it starts false on each parsed entity; the parcel still carries it.
     */
    private transient boolean chosen;

    /**
     * Gives the base index model the machine name, which is null until a name is set or parsed.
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

    public String getMachineType() {
        return machineType;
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

    public boolean isAssociateProgram() {
        return associateProgram;
    }

    public boolean isAssociatedWorkOrder() {
        return associatedWorkOrder;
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

    public void setAssociateProgram(boolean associateProgram) {
        this.associateProgram = associateProgram;
    }

    public void setAssociatedWorkOrder(boolean associatedWorkOrder) {
        this.associatedWorkOrder = associatedWorkOrder;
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

    public void setMachineType(String machineType) {
        this.machineType = machineType;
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
     * Joins name and serial number with a comma and treats null as empty, so a name "Lathe A" with
     * no serial gives "Lathe A,", and two nulls give ",".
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
        // The write order here must match the read order in the Parcel constructor field for
        // field; swapping two strings would silently exchange their values on the receiving side.
        dest.writeString(this.machineId);
        dest.writeString(this.machineType);
        dest.writeString(this.machineSN);
        dest.writeString(this.picUrl);
        dest.writeString(this.machineName);
        // Each boolean goes out as a single byte, 1 for true and 0 for false.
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

    /**
     * Kept beside the Parcel constructor so the class can still be built with no arguments, as
     * Gson does when such a constructor exists.
     */
    public ASSY_ProductionLineEntity() {
    }

    protected ASSY_ProductionLineEntity(Parcel in) {
        this.machineId = in.readString();
        this.machineType = in.readString();
        this.machineSN = in.readString();
        this.picUrl = in.readString();
        this.machineName = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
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
     * Android looks up this static field by name to unparcel instances; newArray only allocates
     * the array and leaves its slots null.
     */
    public static final Parcelable.Creator<ASSY_ProductionLineEntity> CREATOR = new Parcelable.Creator<ASSY_ProductionLineEntity>() {
        @Override
        public ASSY_ProductionLineEntity createFromParcel(Parcel source) {
            return new ASSY_ProductionLineEntity(source);
        }

        @Override
        public ASSY_ProductionLineEntity[] newArray(int size) {
            return new ASSY_ProductionLineEntity[size];
        }
    };
}
