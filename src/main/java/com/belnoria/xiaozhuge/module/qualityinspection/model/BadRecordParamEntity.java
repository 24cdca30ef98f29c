/*
 * Carries eight string values for an inspection task's bad-record parameters so they can be passed
 * between Android components as a Parcelable. An instance is built either with the public no-arg
 * constructor and setters, or rebuilt by CREATOR from a Parcel through the protected constructor.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because a Parcel stores the strings by position and not by name.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BadRecordParamEntity implements Parcelable {

    /**
     * The Android framework looks up this static field by name to unmarshal the type.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<BadRecordParamEntity> CREATOR = new Creator<BadRecordParamEntity>() {

        @Override
        public BadRecordParamEntity createFromParcel(Parcel in) {
            return new BadRecordParamEntity(in);
        }

        @Override
        public BadRecordParamEntity[] newArray(int size) {
            return new BadRecordParamEntity[size];
        }
    };
    private String qualityInspectionId;   // 任务Id
    private String macId;
    private String macName;        //生产设备
    private String taskNo;
    private String plaNo;
    private String productName;   //物料
    private String processName;
    private String processType;

    /**
     * Reads the fields in the same order that writeToParcel writes them. Adding or reordering a
     * field in only one of the two places shifts every later value into the wrong field. A null
     * written by writeString comes back as null.
     */
    protected BadRecordParamEntity(Parcel in) {
        qualityInspectionId = in.readString();
        macId = in.readString();
        macName = in.readString();
        taskNo = in.readString();
        plaNo = in.readString();
        productName = in.readString();
        processName = in.readString();
        processType = in.readString();
    }

    public String getMacId() {
        return macId;
    }

    public String getMacName() {
        return macName;
    }

    public String getPlaNo() {
        return plaNo;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProductName() {
        return productName;
    }

    public String getQualityInspectionId() {
        return qualityInspectionId;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setPlaNo(String plaNo) {
        this.plaNo = plaNo;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQualityInspectionId(String qualityInspectionId) {
        this.qualityInspectionId = qualityInspectionId;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which is correct because every field is
        // a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qualityInspectionId);
        dest.writeString(macId);
        dest.writeString(macName);
        dest.writeString(taskNo);
        dest.writeString(plaNo);
        dest.writeString(productName);
        dest.writeString(processName);
        dest.writeString(processType);
    }

    public BadRecordParamEntity() {

    }
}
