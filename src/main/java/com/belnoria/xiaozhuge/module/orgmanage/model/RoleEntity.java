/*
 * Represents one role in an organization list, with a name, parent id, section type and id, a
 * system-role flag and a transient chosen flag. It appears in a multi-item list as item type 2 and
 * can be parceled or serialized. Parceling keeps the four strings and the system-role flag. The
 * chosen flag is written by neither path, so copies come back unchosen.
 */
package com.belnoria.xiaozhuge.module.orgmanage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class RoleEntity implements MultiItemEntity, Serializable, Parcelable {
    private static final long serialVersionUID = 3232711069488722028L;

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
     * 是否选中
     */
    private transient boolean chosen;
    /**
     * 是否系统角色
     */
    private boolean isSystemRole;

    /**
     * Android uses CREATOR to rebuild a RoleEntity through the protected Parcel constructor.
     */
    public static final Creator<RoleEntity> CREATOR = new Creator<RoleEntity>() {
        @Override
        public RoleEntity createFromParcel(Parcel in) {
            return new RoleEntity(in);
        }

        @Override
        public RoleEntity[] newArray(int size) {
            return new RoleEntity[size];
        }
    };

    public String getName() {
        return name;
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

    @Override
    public int getItemType() {
        return 2;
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

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public boolean isSystemRole() {
        return isSystemRole;
    }

    public void setSystemRole(boolean systemRole) {
        isSystemRole = systemRole;
    }

    /**
     * Returns name unchanged, so the result is null when no name is set, unlike
     * BranchEntity.toSearch, which falls back to an empty string.
     */
    public String toSearch() {
        return name;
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
        // The boolean goes out as one byte, 1 for true and 0 for false, and the reader turns any
        // non-zero byte back into true.
        dest.writeByte(isSystemRole ? (byte) 1 : 0);
    }

    /**
     * Must read in the same order writeToParcel writes: four strings, then the flag byte.
     */
    protected RoleEntity(Parcel in) {
        name = in.readString();
        pid = in.readString();
        sectionType = in.readString();
        sectionId = in.readString();
        isSystemRole = in.readByte() != 0;
    }

    public RoleEntity() {
    }

}
