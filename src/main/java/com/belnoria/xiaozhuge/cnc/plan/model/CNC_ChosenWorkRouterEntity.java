/*
 * Holds a chosen router's id and name and lets Android pass it as a Parcelable. writeToParcel
 * writes the two strings, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in the same order, so a copy rebuilt on the receiving side has the same two values.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述 工艺路线选择
 */
public class CNC_ChosenWorkRouterEntity implements Parcelable {
    private String routerId;
    private String routerName;

    public CNC_ChosenWorkRouterEntity(String routerId, String routerName) {
        this.routerId = routerId;
        this.routerName = routerName;
    }

    public String getRouterId() {
        return routerId;
    }

    public String getRouterName() {
        return routerName;
    }

    public void setRouterId(String routerId) {
        this.routerId = routerId;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    /**
     * Zero tells Android that no file descriptors are flattened into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the Parcel constructor; swapping either side alone
     * would put the name into routerId and the id into routerName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routerId);
        dest.writeString(this.routerName);
    }

    protected CNC_ChosenWorkRouterEntity(Parcel in) {
        this.routerId = in.readString();
        this.routerName = in.readString();
    }

    public static final Parcelable.Creator<CNC_ChosenWorkRouterEntity> CREATOR = new Parcelable.Creator<CNC_ChosenWorkRouterEntity>() {
        @Override
        public CNC_ChosenWorkRouterEntity createFromParcel(Parcel source) {
            return new CNC_ChosenWorkRouterEntity(source);
        }

        @Override
        public CNC_ChosenWorkRouterEntity[] newArray(int size) {
            return new CNC_ChosenWorkRouterEntity[size];
        }
    };

    /**
     * Leaves both fields null; callers fill them through the setters.
     */
    public CNC_ChosenWorkRouterEntity() {
    }
}
