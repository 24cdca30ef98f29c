/*
 * Represents one branch node in an organization list, with its name, parent id, section type and
 * id, and picture URL, plus a chosen flag. It can be shown in a multi-item list, sent through a
 * Parcel, or serialized. The Parcel path writes and reads the five strings in one fixed order. The
 * chosen flag is transient and is not parceled, so it comes back false after either kind of copy.
 */
package com.belnoria.xiaozhuge.module.orgmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BranchEntity implements MultiItemEntity, Serializable, Parcelable {

    private static final long serialVersionUID = 1806349605487299728L;
    /**
     * 名称
     */
    private String name;
    /**
     * 上级
     */
    private String pid;
    /**
     * 分组
     */
    private String sectionType;
    private String sectionId;
    /**
     * 头像
     */
    private String picUrl;
    /**
     * 是否选中
     */
    private transient boolean chosen;

    /**
     * Reads the fields in the same order writeToParcel writes them, so a new field has to be added
     * at the same place in both methods.
     */
    protected BranchEntity(Parcel in) {
        name = in.readString();
        pid = in.readString();
        sectionType = in.readString();
        sectionId = in.readString();
        picUrl = in.readString();
    }

    public BranchEntity() {
    }

    public static final Creator<BranchEntity> CREATOR = new Creator<BranchEntity>() {
        @Override
        public BranchEntity createFromParcel(Parcel in) {
            return new BranchEntity(in);
        }

        @Override
        public BranchEntity[] newArray(int size) {
            return new BranchEntity[size];
        }
    };

    public String getName() {
        return name;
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


    /**
     * Item type 0 marks branches, while SimplePersonInfo uses 1 and RoleEntity uses 2, so a mixed
     * list can tell the three apart.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Gives the text used for search matching: the name, or an empty string when name is null, so
     * this method never returns null.
     */
    public String toSearch() {

        return name == null ? "" : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pid);
        dest.writeString(sectionType);
        dest.writeString(sectionId);
        dest.writeString(picUrl);
    }
}
