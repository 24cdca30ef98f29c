/*
 * Represents a person filled from JSON by Gson, supplies its name to the AbsIndexModel base
 * through getFullName, and passes between Android components by Java serialization or as a Parcel.
 * The SerializedName alternates let several JSON key names fill the same field, so payloads using
 * userId or personName still land in id and name. Selection state lives in several booleans:
 * selected and isSelected are parcelled, while chosen and isProductUser are transient and reset to
 * false after a Parcel or serialization round trip.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnoria.indexbar.AbsIndexModel;

import io.reactivex.rxjava3.annotations.Nullable;

import java.io.Serializable;

public class UserEntity extends AbsIndexModel implements Serializable, Parcelable {

    /**
     * Gson writes the key "id" on output and on input accepts "id", "userId", "pid" or "personId";
     * if a payload carries several of them, the one read last wins.
     */
    @SerializedName(value = "id", alternate = {"userId", "pid", "personId"})
    private String id;
    @SerializedName(value = "name", alternate = {"personName", "userName"})
    private String name;
    /**
     * The JSON key is userAreaCode, not areaCode, so the field name alone would not match the
     * payload.
     */
    @SerializedName(value = "userAreaCode")
    private String areaCode;
    private String phonePlace;
    private String phone;
    private String picUrl;
    @SerializedName(value = "jobQty", alternate = {"jobNum"})
    private String jobQty;
    @SerializedName(value = "taskQty", alternate = {"taskNum"})
    private String taskQty;
    /**
     * Accepts either frequentlyUsed or isRecentUse from JSON.
     */
    @SerializedName(value = "frequentlyUsed", alternate = {"isRecentUse"})
    private boolean frequentlyUsed;

    /**
     * No SerializedName, so Gson maps it from the key "selected"; it is written to the Parcel.
     */
    private boolean selected;
    /**
     * transient fields are skipped by Java serialization and by Gson by default, and writeToParcel
     * leaves them out too, so chosen and isProductUser read false after any of those round trips.
     */
    private transient boolean chosen;
    private transient boolean isProductUser;

    public UserEntity() {
    }

    public UserEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    @Override
    public String getFullName() {
        // Returns name for the base class; it can be null when no name was set, as the Nullable
        // annotation marks.
        return getName();
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhonePlace() {
        return phonePlace;
    }

    public void setPhonePlace(String phonePlace) {
        this.phonePlace = phonePlace;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJobQty() {
        return jobQty;
    }

    public void setJobQty(String jobQty) {
        this.jobQty = jobQty;
    }

    public String getTaskQty() {
        return taskQty;
    }

    public void setTaskQty(String taskQty) {
        this.taskQty = taskQty;
    }

    public boolean isFrequentlyUsed() {
        return frequentlyUsed;
    }

    public void setFrequentlyUsed(boolean frequentlyUsed) {
        this.frequentlyUsed = frequentlyUsed;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isProductUser() {
        return isProductUser;
    }

    public void setProductUser(boolean productUser) {
        isProductUser = productUser;
    }

    /**
     * Reads the separate isSelected field, not selected; the two can hold different values.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    /**
     * Has no setter in this class; it is filled by Gson from the key "isSelected" or by the Parcel
     * constructor.
     */
    private boolean isSelected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only this class's fields, in the order the Parcel constructor reads them;
        // booleans go out as 1 or 0 bytes, and the two transient flags are left out.
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(areaCode);
        parcel.writeString(phonePlace);
        parcel.writeString(phone);
        parcel.writeString(picUrl);
        parcel.writeString(jobQty);
        parcel.writeString(taskQty);
        parcel.writeByte((byte) (frequentlyUsed ? 1 : 0));
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Android finds this static CREATOR by name to rebuild users from a Parcel.
     */
    public static final Parcelable.Creator<UserEntity> CREATOR = new Creator<UserEntity>() {

        @Override
        public UserEntity createFromParcel(Parcel parcel) {
            return new UserEntity(parcel);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    /**
     * Must read exactly the eleven values writeToParcel writes, in the same order.
     */
    protected UserEntity(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        areaCode = parcel.readString();
        phonePlace = parcel.readString();
        phone = parcel.readString();
        picUrl = parcel.readString();
        jobQty = parcel.readString();
        taskQty = parcel.readString();
        frequentlyUsed = parcel.readByte() != 0;
        selected = parcel.readByte() != 0;
        isSelected = parcel.readByte() != 0;
    }
}
