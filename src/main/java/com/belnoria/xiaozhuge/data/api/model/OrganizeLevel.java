/*
 * Carries a pid and name pair that Android can pass between components as a Parcelable, with
 * CREATOR rebuilding it from a Parcel through the protected constructor.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrganizeLevel implements Parcelable {
    private String pid;
    private String name;

    public OrganizeLevel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, pid then name; changing either side
     * alone would put the name into pid.
     */
    protected OrganizeLevel(Parcel in) {
        pid = in.readString();
        name = in.readString();
    }

    public static final Creator<OrganizeLevel> CREATOR = new Creator<OrganizeLevel>() {
        @Override
        public OrganizeLevel createFromParcel(Parcel in) {
            return new OrganizeLevel(in);
        }

        @Override
        public OrganizeLevel[] newArray(int size) {
            return new OrganizeLevel[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(name);
    }
}
