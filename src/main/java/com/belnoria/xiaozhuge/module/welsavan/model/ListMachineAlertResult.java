/*
 * Holds one machine alarm row as five strings, and it can be passed between components either as a
 * Parcelable or as a Serializable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and Android rebuilds instances from a parcel through CREATOR.
 */
package com.belnoria.xiaozhuge.module.welsavan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ListMachineAlertResult implements Parcelable, Serializable {
    /**
     * Fixed so that serialized copies stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = -1144713696242910505L;

    private String name;
    private String alarmStartTime;
    private String alarmEndTime;
    private String alarmContent;
    private String timeOfUse;

    /**
     * Reads name, start time, end time, content and time of use; reordering here without the same
     * change in writeToParcel would shift values into the wrong fields.
     */
    protected ListMachineAlertResult(Parcel in) {
        name = in.readString();
        alarmStartTime = in.readString();
        alarmEndTime = in.readString();
        alarmContent = in.readString();
        timeOfUse = in.readString();
    }

    /**
     * Leaves all five fields null until the setters are called.
     */
    public ListMachineAlertResult() {
    }

    public static final Creator<ListMachineAlertResult> CREATOR =
            new Creator<ListMachineAlertResult>() {
                @Override
                public ListMachineAlertResult createFromParcel(Parcel in) {
                    return new ListMachineAlertResult(in);
                }

                @Override
                public ListMachineAlertResult[] newArray(int size) {
                    return new ListMachineAlertResult[size];
                }
            };

    public String getAlarmContent() {
        return alarmContent;
    }

    public String getAlarmEndTime() {
        return alarmEndTime;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public String getName() {
        return name;
    }

    public String getTimeOfUse() {
        return timeOfUse;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public void setAlarmEndTime(String alarmEndTime) {
        this.alarmEndTime = alarmEndTime;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeOfUse(String timeOfUse) {
        this.timeOfUse = timeOfUse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the parcel constructor field for field.
        dest.writeString(name);
        dest.writeString(alarmStartTime);
        dest.writeString(alarmEndTime);
        dest.writeString(alarmContent);
        dest.writeString(timeOfUse);
    }
}
