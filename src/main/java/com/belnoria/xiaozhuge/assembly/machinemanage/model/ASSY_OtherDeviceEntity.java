/*
 * Represents one non-production device in a list, carrying its identity, picture, maintenance and
 * repair flags, storage usage figures and signal readings. It plugs into the index-bar library by
 * extending AbsIndexModel and reporting machineName as its full name. It can travel either by Java
 * serialization or as a Parcelable. toSearch builds a single text key for filtering, and the
 * chosen flag tracks selection locally only, since neither transport carries it.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class ASSY_OtherDeviceEntity extends AbsIndexModel implements Serializable ,Parcelable{
    private static final long serialVersionUID = -8866173934600837843L;
    public ASSY_OtherDeviceEntity() {
    }

    private String machineId;
    /**
     * This field is public, so code can change it without going through the setter. getFullName
     * and toSearch both read it directly.
     */
    public String machineName;
    private String machineSN;
    private String picUrl;
    private boolean underMaintain;//是否处于保养
    private boolean underRepair;//是否处于维修
    private String usedCapacity;
    private String unusedCapacity;
    private String usedCatalogue;
    private String unusedCatalogue;
    private String signalLevel;//机床强弱电
    private String signalStrength;//强弱电信号
    /**
     * The field is transient and is also left out of writeToParcel, so it is back to false after
     * Java deserialization or unparcelling. Gson also skips transient fields by default.
     */
    private transient boolean chosen;

    /**
     * Feeds the index bar with machineName as stored; the result may be null when no name was set.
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

    public String getSignalLevel() {
        return signalLevel;
    }

    public String getSignalStrength() {
        return signalStrength;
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

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Joins name and SN with a comma, turning null into empty text so the result is never null.
     * For example, name "Lathe A" with a null SN gives "Lathe A,", and both null give ",".
     */
    public String toSearch() {
        return new StringBuilder().append(machineName == null ? "" : machineName)
                .append(",")
                .append(machineSN == null ? "" : machineSN).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,  int flags) {
        // The field order here is the read order in the Parcel constructor, with machineName
        // fourth in both. A new field must be added at the same position in both places.
        dest.writeString(this.machineId);
        dest.writeString(this.machineSN);
        dest.writeString(this.picUrl);
        dest.writeString(this.machineName);
        // Booleans are written as single bytes, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.underMaintain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underRepair ? (byte) 1 : (byte) 0);
        dest.writeString(this.usedCapacity);
        dest.writeString(this.unusedCapacity);
        dest.writeString(this.usedCatalogue);
        dest.writeString(this.unusedCatalogue);
        dest.writeString(this.signalLevel);
        dest.writeString(this.signalStrength);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Nothing from the superclass
     * is read here, and chosen keeps its default of false.
     */
    protected ASSY_OtherDeviceEntity(Parcel in) {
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
        this.signalLevel = in.readString();
        this.signalStrength = in.readString();
    }

    /**
     * Parcelable requires this field; ASSY_DeviceListEntity uses it to rebuild its list of other
     * devices.
     */
    public static final Creator<ASSY_OtherDeviceEntity> CREATOR = new Creator<ASSY_OtherDeviceEntity>() {
        @Override
        public ASSY_OtherDeviceEntity createFromParcel(Parcel source) {
            return new ASSY_OtherDeviceEntity(source);
        }

        @Override
        public ASSY_OtherDeviceEntity[] newArray(int size) {
            return new ASSY_OtherDeviceEntity[size];
        }
    };


}
