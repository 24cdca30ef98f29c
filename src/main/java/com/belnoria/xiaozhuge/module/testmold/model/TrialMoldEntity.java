/*
 * Carries the summary of one trial-mold record together with its status flags, and implements
 * Parcelable so the object can be sent between Android components and rebuilt intact.
 * writeToParcel and the Parcel constructor work as a pair: they move 13 strings and 5 booleans in
 * one fixed sequence, and each boolean travels as a single byte. Callers can also build an
 * instance directly through the public no-arg constructor and the setters. Nothing is validated,
 * so any string may be null and every flag starts false.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrialMoldEntity implements Parcelable {
    private String moldName;
    private String moldNo;
    private String productName;
    private String trialNo;
    private String trialNum;
    private String trialPerson;
    private String trialTime;
    private String recordId;
    /**
     * Only true marks a pass, so a record whose result was never set reads false, the same as a
     * failed one.
     */
    private boolean result; //试模结论 = true 合格
    private String fixId;
    private String processType;
    private String moldImg; //模具图片key
    /**
     * This flag, the next two and isOption all default to false, and no rule in this class ties
     * them together, so several can be true at once.
     */
    private boolean isReturned;
    private boolean isHangup;
    private boolean isCancel;
    private String executorId; //操作人id
    private String executorName; //操作人名称
    private boolean isOption; //是否检验 true=已检验 /false=未检验

    public String getExecutorId() {
        return executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public String getFixId() {
        return fixId;
    }

    /**
     * Named getIsOption rather than isOption, so bean-style tools see a property called isOption,
     * while the other flags appear without the is prefix.
     */
    public boolean getIsOption() {
        return isOption;
    }

    public String getMoldImg() {
        return moldImg;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProductName() {
        return productName;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTrialNo() {
        return trialNo;
    }

    public String getTrialNum() {
        return trialNum;
    }

    public String getTrialPerson() {
        return trialPerson;
    }

    public String getTrialTime() {
        return trialTime;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isHangup() {
        return isHangup;
    }

    public boolean isResult() {
        return result;
    }

    public boolean isReturned() {
        return isReturned;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public void setFixId(String fixId) {
        this.fixId = fixId;
    }


    public void setHangup(boolean hangup) {
        isHangup = hangup;
    }

    public void setIsOption(boolean option) {
        isOption = option;
    }

    public void setMoldImg(String moldImg) {
        this.moldImg = moldImg;
    }


    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }


    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }



    public void setResult(boolean result) {
        this.result = result;
    }

    public void setReturned(boolean returned) {
        isReturned = returned;
    }

    public void setTrialNo(String trialNo) {
        this.trialNo = trialNo;
    }

    public void setTrialNum(String trialNum) {
        this.trialNum = trialNum;
    }

    public void setTrialPerson(String trialPerson) {
        this.trialPerson = trialPerson;
    }

    public void setTrialTime(String trialTime) {
        this.trialTime = trialTime;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Creator<TrialMoldEntity> CREATOR = new Creator<TrialMoldEntity>() {
        @Override
        public TrialMoldEntity createFromParcel(Parcel source) {
            return new TrialMoldEntity(source);
        }

        @Override
        public TrialMoldEntity[] newArray(int size) {
            return new TrialMoldEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor field for field; strings may
        // be null.
        dest.writeString(this.moldName);
        dest.writeString(this.moldNo);
        dest.writeString(this.productName);
        dest.writeString(this.trialNo);
        dest.writeString(this.trialNum);
        dest.writeString(this.trialPerson);
        dest.writeString(this.trialTime);
        dest.writeString(this.recordId);
        // Booleans go out as one byte, 1 for true and 0 for false; for example, result=true writes
        // 1.
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        dest.writeString(this.fixId);
        dest.writeString(this.processType);
        dest.writeString(this.moldImg);
        dest.writeByte(this.isReturned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHangup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCancel ? (byte) 1 : (byte) 0);
        dest.writeString(this.executorId);
        dest.writeString(this.executorName);
        dest.writeByte(this.isOption ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves all strings null and all flags false until the setters run.
     */
    public TrialMoldEntity() {
    }

    /**
     * Reads back in write order: 8 strings, result, 3 strings, 3 flags, 2 strings, then isOption.
     * Any mismatch with writeToParcel shifts every later value into the wrong field.
     */
    protected TrialMoldEntity(Parcel in) {
        this.moldName = in.readString();
        this.moldNo = in.readString();
        this.productName = in.readString();
        this.trialNo = in.readString();
        this.trialNum = in.readString();
        this.trialPerson = in.readString();
        this.trialTime = in.readString();
        this.recordId = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true reads back as true and the 0
        // reads back as false.
        this.result = in.readByte() != 0;
        this.fixId = in.readString();
        this.processType = in.readString();
        this.moldImg = in.readString();
        this.isReturned = in.readByte() != 0;
        this.isHangup = in.readByte() != 0;
        this.isCancel = in.readByte() != 0;
        this.executorId = in.readString();
        this.executorName = in.readString();
        this.isOption = in.readByte() != 0;
    }
}
