/*
 * Holds one report task as 33 strings: product, plan, order, process, machine, shift and
 * recent-report figures, filled from JSON by Gson. It implements Parcelable so it can be put in a
 * Bundle or Intent. writeToParcel writes the 33 strings in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR connects that constructor to the
 * framework. The chosen flag is left out of both the JSON mapping and the parcel, so after a
 * parcel round trip it is false.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ASSY_ReportTaskRecordEntity implements Parcelable {

    /**
     * Every field is a String, even counts, times and status values. They pass through JSON and
     * the parcel unchanged, and callers parse them when they need numbers.
     */
    private String recentReportQty;
    private String recentInferiorQty;
    private String qtyRecentQualifiedApplicants;
    private String recentQualifiedQty;
    private String qtyRecentReportedDefeItems;
    private String shift;
    private String productName;
    private String taskQty;
    private String productionQty;
    private String recentReportWorkers;
    private String picUrl;
    private String productionFinishTime;
    private String productionStatus;
    private String recentWorkTime;
    private String reportedQty;
    private String shiftColor;
    private String taskNumber;
    private String productionReportedQty;
    private String productionPerson;
    private String productionRecordId;
    private String status;
    private String macName;
    private String processType;
    private String processName;
    private String processNo;
    private String processId;
    private String planNo;
    private String specification;
    private String orderNo;
    private String productColor;
    private String productQty;
    private String connectWay;
    /**
     * Gson fills this field from the JSON key workCenterName, not workCenter. Renaming the field
     * keeps the JSON mapping, but changing the annotation value breaks it. The parcel ignores
     * names and relies only on position.
     */
    @SerializedName("workCenterName") private String workCenter;
    /**
     * Being transient, Gson skips this flag, and it is neither written to nor read from the
     * parcel. A selection made before parcelling is therefore lost, and the rebuilt object reports
     * false.
     */
    private transient boolean chosen;

    /**
     * No-argument constructor that Gson and hand-built instances use. All fields stay null until
     * set.
     */
    public ASSY_ReportTaskRecordEntity() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. All fields share one type,
     * so a read out of order puts values into the wrong fields without any error.
     * Parcel.readString returns null for a string written as null, so unset fields stay null.
     */
    protected ASSY_ReportTaskRecordEntity(Parcel in) {
        recentReportQty = in.readString();
        recentInferiorQty = in.readString();
        qtyRecentQualifiedApplicants = in.readString();
        recentQualifiedQty = in.readString();
        qtyRecentReportedDefeItems = in.readString();
        shift = in.readString();
        productName = in.readString();
        taskQty = in.readString();
        productionQty = in.readString();
        recentReportWorkers = in.readString();
        picUrl = in.readString();
        productionFinishTime = in.readString();
        productionStatus = in.readString();
        recentWorkTime = in.readString();
        reportedQty = in.readString();
        shiftColor = in.readString();
        taskNumber = in.readString();
        productionReportedQty = in.readString();
        productionPerson = in.readString();
        productionRecordId = in.readString();
        status = in.readString();
        macName = in.readString();
        processType = in.readString();
        processName = in.readString();
        processNo = in.readString();
        processId = in.readString();
        planNo = in.readString();
        specification = in.readString();
        orderNo = in.readString();
        productColor = in.readString();
        productQty = in.readString();
        connectWay = in.readString();
        // workCenter is the last field read, matching the last write. A new field needs a read
        // here and a write in writeToParcel at the same position, most easily appended after
        // workCenter in both.
        workCenter = in.readString();
    }

    /**
     * The framework looks up this public static final CREATOR field to unparcel the class.
     * createFromParcel passes the parcel to the protected constructor.
     */
    public static final Creator<ASSY_ReportTaskRecordEntity> CREATOR = new Creator<ASSY_ReportTaskRecordEntity>() {
        @Override
        public ASSY_ReportTaskRecordEntity createFromParcel(Parcel in) {
            return new ASSY_ReportTaskRecordEntity(in);
        }

        @Override
        public ASSY_ReportTaskRecordEntity[] newArray(int size) {
            return new ASSY_ReportTaskRecordEntity[size];
        }
    };

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessNo() {
        return processNo;
    }

    public void setProcessNo(String processNo) {
        this.processNo = processNo;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProductColor() {
        return productColor;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductQty() {
        return productQty;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public String getProductionFinishTime() {
        return productionFinishTime;
    }

    public void setProductionFinishTime(String productionFinishTime) {
        this.productionFinishTime = productionFinishTime;
    }

    public String getProductionPerson() {
        return productionPerson;
    }

    public void setProductionPerson(String productionPerson) {
        this.productionPerson = productionPerson;
    }

    public String getProductionQty() {
        return productionQty;
    }

    public void setProductionQty(String productionQty) {
        this.productionQty = productionQty;
    }

    public String getProductionRecordId() {
        return productionRecordId;
    }

    public void setProductionRecordId(String productionRecordId) {
        this.productionRecordId = productionRecordId;
    }

    public String getProductionReportedQty() {
        return productionReportedQty;
    }

    public void setProductionReportedQty(String productionReportedQty) {
        this.productionReportedQty = productionReportedQty;
    }

    public String getProductionStatus() {
        return productionStatus;
    }

    public void setProductionStatus(String productionStatus) {
        this.productionStatus = productionStatus;
    }

    public String getQtyRecentQualifiedApplicants() {
        return qtyRecentQualifiedApplicants;
    }

    public void setQtyRecentQualifiedApplicants(String qtyRecentQualifiedApplicants) {
        this.qtyRecentQualifiedApplicants = qtyRecentQualifiedApplicants;
    }

    public String getQtyRecentReportedDefeItems() {
        return qtyRecentReportedDefeItems;
    }

    public void setQtyRecentReportedDefeItems(String qtyRecentReportedDefeItems) {
        this.qtyRecentReportedDefeItems = qtyRecentReportedDefeItems;
    }

    public String getRecentInferiorQty() {
        return recentInferiorQty;
    }

    public void setRecentInferiorQty(String recentInferiorQty) {
        this.recentInferiorQty = recentInferiorQty;
    }

    public String getRecentQualifiedQty() {
        return recentQualifiedQty;
    }

    public void setRecentQualifiedQty(String recentQualifiedQty) {
        this.recentQualifiedQty = recentQualifiedQty;
    }

    public String getRecentReportQty() {
        return recentReportQty;
    }

    public void setRecentReportQty(String recentReportQty) {
        this.recentReportQty = recentReportQty;
    }

    public String getRecentReportWorkers() {
        return recentReportWorkers;
    }

    public void setRecentReportWorkers(String recentReportWorkers) {
        this.recentReportWorkers = recentReportWorkers;
    }

    public String getRecentWorkTime() {
        return recentWorkTime;
    }

    public void setRecentWorkTime(String recentWorkTime) {
        this.recentWorkTime = recentWorkTime;
    }

    public String getReportedQty() {
        return reportedQty;
    }

    public void setReportedQty(String reportedQty) {
        this.reportedQty = reportedQty;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getShiftColor() {
        return shiftColor;
    }

    public void setShiftColor(String shiftColor) {
        this.shiftColor = shiftColor;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getTaskQty() {
        return taskQty;
    }

    public void setTaskQty(String taskQty) {
        this.taskQty = taskQty;
    }

    public String getWorkCenter() {
        return workCenter;
    }

    public void setWorkCenter(String workCenter) {
        this.workCenter = workCenter;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted, since every field is written the same way. The write order, from
     * recentReportQty first to workCenter last, is the contract the Parcel constructor reads
     * against. Parcel.writeString accepts null, so fields that were never set round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recentReportQty);
        dest.writeString(recentInferiorQty);
        dest.writeString(qtyRecentQualifiedApplicants);
        dest.writeString(recentQualifiedQty);
        dest.writeString(qtyRecentReportedDefeItems);
        dest.writeString(shift);
        dest.writeString(productName);
        dest.writeString(taskQty);
        dest.writeString(productionQty);
        dest.writeString(recentReportWorkers);
        dest.writeString(picUrl);
        dest.writeString(productionFinishTime);
        dest.writeString(productionStatus);
        dest.writeString(recentWorkTime);
        dest.writeString(reportedQty);
        dest.writeString(shiftColor);
        dest.writeString(taskNumber);
        dest.writeString(productionReportedQty);
        dest.writeString(productionPerson);
        dest.writeString(productionRecordId);
        dest.writeString(status);
        dest.writeString(macName);
        dest.writeString(processType);
        dest.writeString(processName);
        dest.writeString(processNo);
        dest.writeString(processId);
        dest.writeString(planNo);
        dest.writeString(specification);
        dest.writeString(orderNo);
        dest.writeString(productColor);
        dest.writeString(productQty);
        dest.writeString(connectWay);
        // Last write, paired with the last read in the Parcel constructor. Reordering or removing
        // any writeString call without the same change there shifts every later field.
        dest.writeString(workCenter);
    }
}
