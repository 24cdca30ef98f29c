/*
 * Carries task state, shift details, a report record, a produced count and device fields between
 * Android components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR is the framework's way of calling that constructor. These
 * three pieces must change together whenever a field is added, removed or reordered.
 */
package com.belnoria.xiaozhuge.module.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;

public class TaskNavigateEntity implements Parcelable {
    private int taskState;//工单状态

    //========生产报工数据
    private String tourId;//班次id
    private String tour;//班次名称
    private ReportTaskRecord productionRecord;//本次工单的报工记录
    private int produceNum;//报工记录中的 总报工良品数量
    //========

    //========设备数据
    private String macId;
    private String macName;
    private String macType;
    //========


    protected TaskNavigateEntity(Parcel in) {
        taskState = in.readInt();
        tourId = in.readString();
        tour = in.readString();
        // Uses ReportTaskRecord's class loader so that the nested Parcelable's class can be found
        // when unparceling; a null record written by writeToParcel comes back as null.
        productionRecord = in.readParcelable(ReportTaskRecord.class.getClassLoader());
        produceNum = in.readInt();
        macId = in.readString();
        macName = in.readString();
        macType = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<TaskNavigateEntity> CREATOR = new Creator<TaskNavigateEntity>() {
        @Override
        public TaskNavigateEntity createFromParcel(Parcel in) {
            return new TaskNavigateEntity(in);
        }

        @Override
        public TaskNavigateEntity[] newArray(int size) {
            return new TaskNavigateEntity[size];
        }
    };

    public String getMacId() {
        return macId;
    }

    public String getMacName() {
        return macName;
    }

    public String getMacType() {
        return macType;
    }

    public int getProduceNum() {
        return produceNum;
    }

    public ReportTaskRecord getProductionRecord() {
        return productionRecord;
    }

    public int getTaskState() {
        return taskState;
    }

    public String getTour() {
        return tour;
    }

    public String getTourId() {
        return tourId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }

    public void setProduceNum(int produceNum) {
        this.produceNum = produceNum;
    }

    public void setProductionRecord(ReportTaskRecord productionRecord) {
        this.productionRecord = productionRecord;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setTour(String tour) {
        this.tour = tour;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskState);
        dest.writeString(tourId);
        dest.writeString(tour);
        // Passing the flags through lets the nested record apply the same write options as this
        // object.
        dest.writeParcelable(productionRecord, flags);
        dest.writeInt(produceNum);
        dest.writeString(macId);
        dest.writeString(macName);
        dest.writeString(macType);
    }

    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors.
        return 0;
    }
}
