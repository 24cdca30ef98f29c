/*
 * Describes one production task with its plan, product, process, machine, mold and quantity
 * details, and lets it travel between Android components as a Parcel. Values are kept as strings
 * as received, except defectiveQty, which is an int. The Parcel constructor and writeToParcel must
 * list all 23 fields in identical order, since Parcel data carries no field names. Three short
 * constructors fill only the leading identifiers and leave the rest null, with defectiveQty at 0.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskChosenEntity implements Parcelable {
    private String taskNo;
    private String planNo;
    private String productName;
    private String processName;
    private String processType;
    private String moldName;
    private String macName;
    private String productId;
    private String productNo;
    private String macId;
    private String macNo;
    private String moldId;
    private String moldNo;
    private String planQty;
    private String customerName;
    private String spec;
    private String actInstockNum;
    private String connectWay;
    /**
     * The only numeric field; it travels with writeInt and readInt, so its slot between connectWay
     * and taskStatus must stay the same on both sides.
     */
    private int defectiveQty;
    /**
     * Kept as a raw string; the TaskStatus annotation in this package lists string codes for task
     * states, but nothing here checks the value against them.
     */
    private String taskStatus;
    /**
     * isOneTour and isReported are strings, not booleans, so any flag test must compare text.
     */
    private String isOneTour;
    private String isReported;
    private String name;

    /**
     * Android looks up this static CREATOR by name to rebuild single tasks and arrays of them.
     */
    public static final Creator<TaskChosenEntity> CREATOR = new Creator<TaskChosenEntity>() {
        @Override
        public TaskChosenEntity createFromParcel(Parcel in) {
            return new TaskChosenEntity(in);
        }

        @Override
        public TaskChosenEntity[] newArray(int size) {
            return new TaskChosenEntity[size];
        }
    };

    /**
     * No-argument constructor for libraries and callers that fill fields through setters.
     */
    public TaskChosenEntity() {
    }

    /**
     * Reads each field in writeToParcel's order; reading one out of place shifts every later
     * value, e.g. swapping the macId and macNo reads would put each value into the other field.
     */
    protected TaskChosenEntity(Parcel in) {
        taskNo = in.readString();
        planNo = in.readString();
        productName = in.readString();
        processName = in.readString();
        processType = in.readString();
        moldName = in.readString();
        macName = in.readString();
        productId = in.readString();
        productNo = in.readString();
        macId = in.readString();
        macNo = in.readString();
        moldId = in.readString();
        moldNo = in.readString();
        planQty = in.readString();
        customerName = in.readString();
        spec = in.readString();
        actInstockNum = in.readString();
        connectWay = in.readString();
        // This readInt must line up with writeInt in writeToParcel; reading a string here instead
        // would misalign taskStatus and every field after it.
        defectiveQty = in.readInt();
        taskStatus = in.readString();
        isOneTour = in.readString();
        isReported = in.readString();
        name = in.readString();
    }

    public String getActInstockNum() {
        return actInstockNum;
    }

    public void setActInstockNum(String actInstockNum) {
        this.actInstockNum = actInstockNum;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getDefectiveQty() {
        return defectiveQty;
    }

    public void setDefectiveQty(int defectiveQty) {
        this.defectiveQty = defectiveQty;
    }

    public String getIsOneTour() {
        return isOneTour;
    }

    public void setIsOneTour(String isOneTour) {
        this.isOneTour = isOneTour;
    }

    public String getIsReported() {
        return isReported;
    }

    public void setIsReported(String isReported) {
        this.isReported = isReported;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public String getMoldId() {
        return moldId;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getPlanQty() {
        return planQty;
    }

    public void setPlanQty(String planQty) {
        this.planQty = planQty;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes all 23 fields; any new field needs a matching read at the same position in the
        // Parcel constructor.
        parcel.writeString(taskNo);
        parcel.writeString(planNo);
        parcel.writeString(productName);
        parcel.writeString(processName);
        parcel.writeString(processType);
        parcel.writeString(moldName);
        parcel.writeString(macName);
        parcel.writeString(productId);
        parcel.writeString(productNo);
        parcel.writeString(macId);
        parcel.writeString(macNo);
        parcel.writeString(moldId);
        parcel.writeString(moldNo);
        parcel.writeString(planQty);
        parcel.writeString(customerName);
        parcel.writeString(spec);
        parcel.writeString(actInstockNum);
        parcel.writeString(connectWay);
        parcel.writeInt(defectiveQty);
        parcel.writeString(taskStatus);
        parcel.writeString(isOneTour);
        parcel.writeString(isReported);
        parcel.writeString(name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Sets only taskNo; every other string stays null and defectiveQty stays 0, so parcelling it
     * writes mostly nulls.
     */
    public TaskChosenEntity(String taskNo) {
        this.taskNo = taskNo;
    }

    /**
     * Fills taskNo, planNo and productName only; process, machine, mold and quantity fields keep
     * their defaults.
     */
    public TaskChosenEntity(String taskNo, String planNo, String productName) {
        this.taskNo = taskNo;
        this.planNo = planNo;
        this.productName = productName;
    }

    /**
     * Adds processName and processType to the three-argument form; the remaining fields keep their
     * defaults.
     */
    public TaskChosenEntity(String taskNo, String planNo, String productName, String processName, String processType) {
        this.taskNo = taskNo;
        this.planNo = planNo;
        this.productName = productName;
        this.processName = processName;
        this.processType = processType;
    }
}
