/*
 * Holds one list row, made up of a name, an alarm start time and its content, a part name and
 * number, a work centre, and a process type, name and number, all kept as strings. It can travel
 * between screens both as a Parcelable and as a Serializable. The Parcel constructor reads the
 * nine strings back in exactly the order writeToParcel writes them.
 */
package com.belnoria.xiaozhuge.assembly.welsavan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ASSY_ListWelsaVanResult implements Parcelable, Serializable {

    /**
     * Used by Parcel to rebuild rows one at a time, or to size arrays of them.
     */
    public static final Parcelable.Creator<ASSY_ListWelsaVanResult> CREATOR = new Parcelable.Creator<ASSY_ListWelsaVanResult>() {
        public ASSY_ListWelsaVanResult createFromParcel(Parcel source) {
            return new ASSY_ListWelsaVanResult(source);
        }

        public ASSY_ListWelsaVanResult[] newArray(int size) {
            return new ASSY_ListWelsaVanResult[size];
        }
    };

    /**
     * A fixed value keeps Java serialization from deriving a new one from the class shape, so
     * stored forms stay readable while it is left unchanged.
     */
    private static final long serialVersionUID = -1144713696242910505L;
    private String name;

    public String getAlarmContent() {
        return alarmContent;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public String getName() {
        return name;
    }

    public String getPartName() {
        return partName;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessNum() {
        return processNum;
    }

    public String getProcessType() {
        return processType;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    private String alarmStartTime;
    private String alarmContent;
    private String partName;
    private String partNum;
    private String workCenterName;
    private String processType;
    private String processName;
    private String processNum;

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessNum(String processNum) {
        this.processNum = processNum;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    /**
     * The read order must match writeToParcel field for field; two strings swapped on one side
     * would silently swap their values, since no type or name is checked.
     */
    protected ASSY_ListWelsaVanResult(Parcel in) {
        this.name = in.readString();
        this.alarmStartTime = in.readString();
        this.alarmContent = in.readString();
        this.partName = in.readString();
        this.partNum = in.readString();
        this.workCenterName = in.readString();
        this.processType = in.readString();
        this.processName = in.readString();
        this.processNum = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null after a round trip.
        dest.writeString(this.name);
        dest.writeString(this.alarmStartTime);
        dest.writeString(this.alarmContent);
        dest.writeString(this.partName);
        dest.writeString(this.partNum);
        dest.writeString(this.workCenterName);
        dest.writeString(this.processType);
        dest.writeString(this.processName);
        dest.writeString(this.processNum);
    }
}
