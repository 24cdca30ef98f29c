/*
 * Holds one monitored machine's details for a device list: its identity, picture, signal readings,
 * repair, maintenance and mold flags, connection method and controller maker. The bean is filled
 * through its setters and read back through the getters. It can be sent between Android components
 * as a Parcelable or stored through Java serialization. The two selection flags are transient, so
 * Java serialization drops them, but the parcel keeps them. getDeviceType reduces the controller
 * maker to a single recognised type, and toSearch builds the text that a search matches against.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class MonitorDeviceEntity extends AbsIndexModel implements Serializable, Parcelable {

    /**
     * 设备 ID
     */
    private String machineId;
    //设备的类型
    private String machineType;
    private String machineSN;
    private String picUrl;
    public String machineName;
    private String signalLevel;
    private String signalStrength;
    private boolean underRepair;
    private boolean underMaintain;
    private boolean associatedMold;
    private String connectWay;
    private String ctrlManuf;

    /**
     * UI selection state only: marked transient so Java serialization skips it and leaves it
     * false, while writeToParcel still carries it.
     */
    private transient boolean chosen;
    private transient boolean notCouldChosen;

    /**
     * The only controller maker that getDeviceType recognises; the comparison is exact and
     * case-sensitive.
     */
    public static final String CFY_DEVICE_TYPE = "Sigmatek";
    /**
     * Changing this value stops previously serialized instances of this class from being read
     * back.
     */
    private static final long serialVersionUID = -8284637986898759218L;

    public MonitorDeviceEntity() {
    }

    public String getConnectWay() {
        return connectWay;
    }

    public String getCtrlManuf() {
        return ctrlManuf;
    }

    /**
     * Returns CFY_DEVICE_TYPE only when ctrlManuf equals it exactly. Any other value, including
     * null, empty or a different case, gives an empty string, so callers never see null. For
     * example, ctrlManuf "sigmatek" in lower case returns "".
     */
    public String getDeviceType() {
        if (TextUtils.isEmpty(ctrlManuf) || !CFY_DEVICE_TYPE.equals(ctrlManuf)) {
            return "";
        }
        return CFY_DEVICE_TYPE;
    }


    /**
     * Overrides the base index model's name hook with machineName, which may be null, as the
     * annotation allows.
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

    public String getSignalLevel() {
        return signalLevel;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public boolean isAssociatedMold() {
        return associatedMold;
    }

    public boolean isChosen() {
        return chosen;
    }

    public boolean isNotCouldChosen() {
        return notCouldChosen;
    }

    public boolean isUnderMaintain() {
        return underMaintain;
    }

    public boolean isUnderRepair() {
        return underRepair;
    }

    public void setAssociatedMold(boolean associatedMold) {
        this.associatedMold = associatedMold;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setCtrlManuf(String ctrlManuf) {
        this.ctrlManuf = ctrlManuf;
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

    public void setNotCouldChosen(boolean notCouldChosen) {
        this.notCouldChosen = notCouldChosen;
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

    /**
     * Joins name and serial number with a comma and turns a null part into an empty string. For
     * example, name "Press 3" with a null serial gives "Press 3,", and both null gives ",".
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
        dest.writeString(this.machineType);
        dest.writeString(this.machineSN);
        dest.writeString(this.picUrl);
        dest.writeString(this.machineName);
        dest.writeString(this.signalLevel);
        dest.writeString(this.signalStrength);
        dest.writeByte(this.underRepair ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underMaintain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.associatedMold ? (byte) 1 : (byte) 0);
        dest.writeString(this.connectWay);
        dest.writeString(this.ctrlManuf);
        dest.writeByte(this.chosen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNotCouldChosen() ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and treats any nonzero byte as
     * true.
     */
    protected MonitorDeviceEntity(Parcel in) {
        this.machineId = in.readString();
        this.machineType = in.readString();
        this.machineSN = in.readString();
        this.picUrl = in.readString();
        this.machineName = in.readString();
        this.signalLevel = in.readString();
        this.signalStrength = in.readString();
        this.underRepair = in.readByte() != 0;
        this.underMaintain = in.readByte() != 0;
        this.associatedMold = in.readByte() != 0;
        this.connectWay = in.readString();
        this.ctrlManuf = in.readString();
        this.chosen = in.readByte() != 0;
        this.notCouldChosen = in.readByte() != 0;
    }

    /**
     * The static CREATOR that the Android Parcelable mechanism looks up to rebuild instances and
     * arrays of this type.
     */
    public static final Parcelable.Creator<MonitorDeviceEntity> CREATOR = new Parcelable.Creator<MonitorDeviceEntity>() {
        @Override
        public MonitorDeviceEntity createFromParcel(Parcel source) {
            return new MonitorDeviceEntity(source);
        }

        @Override
        public MonitorDeviceEntity[] newArray(int size) {
            return new MonitorDeviceEntity[size];
        }
    };
}
