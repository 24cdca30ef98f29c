/*
 * Names one work order or process by name, number and ID. Gson can read it under two key
 * spellings, and as a Parcelable it can be passed between Android components.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ASSY_WorkOrderEntity implements Parcelable {

    /**
     * Gson writes processName and reads either processName or workOrderName; the number and ID
     * fields follow the same pattern.
     */
    @SerializedName(value = "processName", alternate = "workOrderName")
    private String workOrderName;

    @SerializedName(value = "processNo", alternate = "workOrderNo")
    private String workOrderNo;

    @SerializedName(value = "processId", alternate = "workOrderId")
    private String workOrderId;

    public ASSY_WorkOrderEntity() {

    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public String getWorkOrderName() {
        return workOrderName;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setWorkOrderName(String workOrderName) {
        this.workOrderName = workOrderName;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * Writes name, number and ID in that order; the Parcel constructor must read them back in the
     * same order or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.workOrderName);
        parcel.writeString(this.workOrderNo);
        parcel.writeString(this.workOrderId);

    }

    /**
     * Leaves workOrderNo null.
     */
    public ASSY_WorkOrderEntity(String workOrderName, String workOrderId) {
        this.workOrderName = workOrderName;
        this.workOrderId = workOrderId;
    }

    protected ASSY_WorkOrderEntity(Parcel parcel) {
        this.workOrderName = parcel.readString();
        this.workOrderNo = parcel.readString();
        this.workOrderId = parcel.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<ASSY_WorkOrderEntity> CREATOR = new Creator<ASSY_WorkOrderEntity>() {
        @Override
        public ASSY_WorkOrderEntity createFromParcel(Parcel parcel) {
            return new ASSY_WorkOrderEntity(parcel);
        }

        @Override
        public ASSY_WorkOrderEntity[] newArray(int i) {
            return new ASSY_WorkOrderEntity[i];
        }
    };
}
