/*
 * Describes one backup list entry with five string fields. It supports both Java serialization and
 * Android parcelling, so it can travel in intents or bundles either way. The parcel write order
 * and the constructor's read order must stay identical, and CREATOR rebuilds instances and arrays
 * from a parcel.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 程序云盘 - 列表实体类
 */
public class ProgramListEntity implements Serializable, Parcelable {

    /**
     * A fixed id, so changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -7997496173748075616L;
    private String backupId;
    private String fileName;
    private String machineName;
    private String backupPerson;
    private String backupDate;

    public String getBackupDate() {
        return backupDate;
    }

    public void setBackupDate(String backupDate) {
        this.backupDate = backupDate;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getBackupPerson() {
        return backupPerson;
    }

    public void setBackupPerson(String backupPerson) {
        this.backupPerson = backupPerson;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order backupId, fileName, machineName, backupPerson, backupDate. A new
        // field must be added at the same position here and in the Parcel constructor, or later
        // fields shift into the wrong slots.
        dest.writeString(this.backupId);
        dest.writeString(this.fileName);
        dest.writeString(this.machineName);
        dest.writeString(this.backupPerson);
        dest.writeString(this.backupDate);
    }

    /**
     * This is the only declared constructor and it is protected. Outside the package and
     * subclasses it cannot be called directly, and CREATOR calls it when unparcelling.
     */
    protected ProgramListEntity(Parcel in) {
        this.backupId = in.readString();
        this.fileName = in.readString();
        this.machineName = in.readString();
        this.backupPerson = in.readString();
        this.backupDate = in.readString();
    }

    public static final Parcelable.Creator<ProgramListEntity> CREATOR = new Parcelable.Creator<ProgramListEntity>() {
        @Override
        public ProgramListEntity createFromParcel(Parcel source) {
            return new ProgramListEntity(source);
        }

        @Override
        public ProgramListEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new ProgramListEntity[size];
        }
    };
}
