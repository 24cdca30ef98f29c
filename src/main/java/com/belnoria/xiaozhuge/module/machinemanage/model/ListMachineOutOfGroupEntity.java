/*
 * Holds one machine entry (ID, name, number and picture address) plus an isChosen flag, and
 * implements Parcelable so entries can be passed between Android components. The Parcel
 * constructor and writeToParcel must handle the fields in the same order. The flag is written
 * along with the rest, so an entry's chosen state survives the round trip.
 */
package com.belnoria.xiaozhuge.module.machinemanage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListMachineOutOfGroupEntity implements Parcelable {
    private String picAddress;
    private String id;
    private String equipmentNum;
    private String equipmentName;
    private boolean isChosen;

    /**
     * Reads id, equipmentName, equipmentNum, picAddress and then the flag, the exact order
     * writeToParcel writes them. Swapping two string reads would put one value into the other's
     * field without any error.
     */
    protected ListMachineOutOfGroupEntity(Parcel in) {
        id = in.readString();
        equipmentName = in.readString();
        equipmentNum = in.readString();
        picAddress = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        isChosen = in.readByte() != 0;
    }

    /**
     * No-arg constructor for building entries directly. All strings start as null and isChosen as
     * false.
     */
    public ListMachineOutOfGroupEntity() {
    }

    /**
     * Parcelable needs this static CREATOR. Android calls createFromParcel to rebuild each entry
     * and newArray to make typed arrays of the given size.
     */
    public static final Creator<ListMachineOutOfGroupEntity> CREATOR = new Creator<ListMachineOutOfGroupEntity>() {
        @Override
        public ListMachineOutOfGroupEntity createFromParcel(Parcel in) {
            return new ListMachineOutOfGroupEntity(in);
        }

        @Override
        public ListMachineOutOfGroupEntity[] newArray(int size) {
            return new ListMachineOutOfGroupEntity[size];
        }
    };

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public void setEquipmentNum(String equipmentNum) {
        this.equipmentNum = equipmentNum;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(equipmentName);
        dest.writeString(equipmentNum);
        dest.writeString(picAddress);
        // The flag is written as one byte, 1 for true and 0 for false, and the constructor's
        // readByte reads it back.
        dest.writeByte((byte) (isChosen ? 1 : 0));
    }
}
