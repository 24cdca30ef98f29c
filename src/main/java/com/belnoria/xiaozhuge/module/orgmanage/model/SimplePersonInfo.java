/*
 * Represents one person in an indexed, searchable list, with section and parent ids, section type,
 * picture URL, phone, name and a transient chosen flag. It extends AbsIndexModel and answers its
 * getFullName with the name field. In a multi-item list it is item type 1, next to branches at 0
 * and roles at 2. It can be parceled or serialized. Only the six string fields declared here go
 * into a Parcel, and chosen is false again after either kind of copy.
 */
package com.belnoria.xiaozhuge.module.orgmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class SimplePersonInfo extends AbsIndexModel implements Parcelable, Serializable, MultiItemEntity {

    private static final long serialVersionUID = -8239390881117689939L;
    private String sectionId;
    private String pid;
    private String sectionType;
    private String picUrl;
    private String phone;
    private String name;
    private transient boolean chosen;

    public static final Parcelable.Creator<SimplePersonInfo> CREATOR =
            new Parcelable.Creator<SimplePersonInfo>() {
                @Override
                public SimplePersonInfo createFromParcel(Parcel source) {
                    return new SimplePersonInfo(source);
                }

                @Override
                public SimplePersonInfo[] newArray(int size) {
                    return new SimplePersonInfo[size];
                }
            };

    public SimplePersonInfo() {
    }


    /**
     * Marked Nullable because name is not checked and stays null until it is set.
     */
    @Nullable
    @Override
    public String getFullName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPid() {
        return pid;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionType() {
        return sectionType;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Builds the search text as the name, a comma, then the phone, turning null parts into empty
     * strings. For name Ann and phone 123 it gives Ann,123, and with both unset it gives a lone
     * comma.
     */
    public String toSearch() {
        String name = this.name == null ? "" : this.name;
        String phone = this.phone == null ? "" : this.phone;
        return name + "," + phone;
    }

    /**
     * Shows only the name, so the phone, ids and picture URL do not appear in the text.
     */
    @Override
    public String toString() {
        return "SimplePersonInfo{" +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of sectionId, pid, sectionType, picUrl, phone and name must match the read
     * order in the protected constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sectionId);
        dest.writeString(this.pid);
        dest.writeString(this.sectionType);
        dest.writeString(this.picUrl);
        dest.writeString(this.phone);
        dest.writeString(this.name);
    }

    protected SimplePersonInfo(Parcel in) {
        this.sectionId = in.readString();
        this.pid = in.readString();
        this.sectionType = in.readString();
        this.picUrl = in.readString();
        this.phone = in.readString();
        this.name = in.readString();
    }
}
