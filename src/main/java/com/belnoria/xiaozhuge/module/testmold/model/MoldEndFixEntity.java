/*
 * Carries one mold repair record as thirteen strings, from record and mold ids through people,
 * fault details and picture address to times. It can travel both in an Android Parcel and through
 * Java serialization. Times stay as plain strings, so nothing here parses or orders them. The
 * Parcel constructor and writeToParcel share one field order that differs from declaration order,
 * so both must change together.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MoldEndFixEntity implements Parcelable, Serializable {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray gives an array of
     * nulls of the requested size.
     */
    public static final Creator<MoldEndFixEntity> CREATOR = new Creator<MoldEndFixEntity>() {
        @Override
        public MoldEndFixEntity createFromParcel(Parcel in) {
            return new MoldEndFixEntity(in);
        }

        @Override
        public MoldEndFixEntity[] newArray(int size) {
            return new MoldEndFixEntity[size];
        }
    };

    /**
     * Fixed value used to match serialized copies against this class; changing it makes copies
     * serialized earlier fail to load.
     */
    private static final long serialVersionUID = 3806664836079609487L;
    /**
     * 申请人
     */
    private String applyMan;
    /**
     * 故障对象
     */
    private String faultObject;
    /**
     * 故障现象
     */
    private String faultPhenomenon;
    /**
     * 维修结束时间
     */
    private String fixEndTime;
    /**
     * 维修开始时间
     */
    private String fixStartTime;
    /**
     * 模具id
     */
    private String moldId;
    /**
     * 模具名称
     */
    private String moldName;
    /**
     * 编号
     */
    private String number;
    /**
     * 图片地址
     */
    private String picUrl;
    /**
     * 问题类别
     */
    private String questionType;
    /**
     * 记录id
     */
    private String recordId;
    /**
     * 维修人
     */
    private String repairMan;
    /**
     * 上报时间
     */
    private String reportRepairTime;

    /**
     * Reads the thirteen strings in writeToParcel's order, from recordId to moldId. Because every
     * field is a string, a mismatched order would put values into the wrong fields without raising
     * any error.
     */
    protected MoldEndFixEntity(Parcel in) {
        recordId = in.readString();
        repairMan = in.readString();
        fixStartTime = in.readString();
        moldName = in.readString();
        questionType = in.readString();
        fixEndTime = in.readString();
        faultObject = in.readString();
        number = in.readString();
        picUrl = in.readString();
        applyMan = in.readString();
        reportRepairTime = in.readString();
        faultPhenomenon = in.readString();
        moldId = in.readString();
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public MoldEndFixEntity() {
    }

    public String getApplyMan() {
        return applyMan;
    }

    public String getFaultObject() {
        return faultObject;
    }

    public String getFaultPhenomenon() {
        return faultPhenomenon;
    }

    public String getFixEndTime() {
        return fixEndTime;
    }

    public String getFixStartTime() {
        return fixStartTime;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getNumber() {
        return number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRepairMan() {
        return repairMan;
    }

    public String getReportRepairTime() {
        return reportRepairTime;
    }

    public void setApplyMan(String applyMan) {
        this.applyMan = applyMan;
    }

    public void setFaultObject(String faultObject) {
        this.faultObject = faultObject;
    }

    public void setFaultPhenomenon(String faultPhenomenon) {
        this.faultPhenomenon = faultPhenomenon;
    }

    public void setFixEndTime(String fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    public void setFixStartTime(String fixStartTime) {
        this.fixStartTime = fixStartTime;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRepairMan(String repairMan) {
        this.repairMan = repairMan;
    }

    public void setReportRepairTime(String reportRepairTime) {
        this.reportRepairTime = reportRepairTime;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString returns it as null, so unset fields survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(repairMan);
        dest.writeString(fixStartTime);
        dest.writeString(moldName);
        dest.writeString(questionType);
        dest.writeString(fixEndTime);
        dest.writeString(faultObject);
        dest.writeString(number);
        dest.writeString(picUrl);
        dest.writeString(applyMan);
        dest.writeString(reportRepairTime);
        dest.writeString(faultPhenomenon);
        dest.writeString(moldId);
    }
}
