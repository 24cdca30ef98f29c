/*
 * Represents a notification target, either a person or a group, with picture URL, name, pid,
 * phone, job, email and a type code. It implements Parcelable so instances can travel between
 * Android components. writeToParcel and the Parcel constructor must handle the same seven strings
 * in the same order. The transient choose flag is not parcelled, so it is false on any rebuilt
 * copy. getItemViewType turns the string type code into one of the three int constants, for use as
 * a list view type.
 */
package com.belnoria.xiaozhuge.module.monitoralarm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知对象实体
 */
public class NotifyTargetEntity implements Parcelable {

    /**
     * These view-type codes are returned by getItemViewType. They are not the same numbers as the
     * string type codes it reads.
     */
    public static final int CATEGORY = 0;
    public static final int GROUP = 1;
    public static final int USER = 2;

    /**
     * 头像
     */
    private String picUrl;

    /**
     * 姓名
     */
    private String name;

    /**
     * 用户id
     */
    private String pid;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 职位
     */
    private String job;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 类型
     */
    private String type;


    /**
     * 是否选择
     */
    private transient boolean choose;

    public String getEmail() {
        return email;
    }

    /**
     * Maps type "0" to GROUP (1) and type "1" to USER (2). Any other value, including null, falls
     * through to CATEGORY (0). Calling equals on the literal keeps a null type from throwing.
     */
    public int getItemViewType() {
        if ("0".equals(getType())) {
            return NotifyTargetEntity.GROUP;
        } else if ("1".equals(getType())) {
            return NotifyTargetEntity.USER;
        }

        return NotifyTargetEntity.CATEGORY;
    }

    public String getJob() {
        return job;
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

    public String getType() {
        return type;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * This is selection state only; it is not written to the parcel.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setJob(String job) {
        this.job = job;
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

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order that the Parcel constructor reads back. Adding,
        // removing or reordering a field here needs the same change there.
        dest.writeString(this.picUrl);
        dest.writeString(this.name);
        dest.writeString(this.pid);
        dest.writeString(this.phone);
        dest.writeString(this.job);
        dest.writeString(this.email);
        dest.writeString(this.type);
    }

    public NotifyTargetEntity() {
    }

    /**
     * Reads the seven strings in the exact order writeToParcel wrote them. choose keeps its
     * default of false.
     */
    protected NotifyTargetEntity(Parcel in) {
        this.picUrl = in.readString();
        this.name = in.readString();
        this.pid = in.readString();
        this.phone = in.readString();
        this.job = in.readString();
        this.email = in.readString();
        this.type = in.readString();
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild instances and to allocate typed arrays of
     * them.
     */
    public static final Creator<NotifyTargetEntity> CREATOR = new Creator<NotifyTargetEntity>() {
        @Override
        public NotifyTargetEntity createFromParcel(Parcel source) {
            return new NotifyTargetEntity(source);
        }

        @Override
        public NotifyTargetEntity[] newArray(int size) {
            return new NotifyTargetEntity[size];
        }
    };
}
