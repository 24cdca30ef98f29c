/*
 * Carries one CNC work-report task record between Android components as a Parcelable bean, holding
 * task, process, production and recent-report values as plain strings. Callers fill it through the
 * setters or the no-arg constructor and read it back through the getters. writeToParcel and the
 * Parcel constructor form a pair: they write and read every String field in one fixed sequence,
 * and that sequence differs from the field declaration order. The selection flag chosen is left
 * out of the parcel, so a copy rebuilt through CREATOR always starts unselected.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CNC报工任务记录 或 制造平台-》开始报工，任务加工界面详情
 */

public class CNC_ReportTaskRecordEntity implements Parcelable {

    /**
     * All fields, quantities and times included, are stored as raw strings and never parsed here,
     * so callers convert them and must allow for null on any field that was never set.
     */
    private String specification;//规格型号

    private String macName;

    private String processName;
    private String processType;

    private String processId;
    private String processNo;//设备编号

    private String productionQty;//数量

    private String productName;

    private String shiftColor;//任务班次

    private String status;

    private String shift;//任务进度

    private String picUrl;//产品图片

    private String taskNumber;//任务号，任务指令号；生产指令号

    private String taskQty;//任务数量；产品数量

    private String connectWay;

    private String reportedQty;//已报工数量；【进入报工界面时，显示】

    private String recentWorkTime;//入站时间

    private String planNo;//计划编号；计划单号

    private String orderNo;//单据号

    private String productColor;//产品颜色

    private String productQty;//数量；任务数量；【进入报工界面时，显示】

    //(点击开始时，返回)
    private String productionStatus;

    private String productionPerson;

    private String productionRecordId;

    private String productionFinishTime;

    private String productionReportedQty;

    //（获取本班次或是近一个月报工记录时返回）
    private String recentReportWorkers;//上次报工作业人员
    private String qtyRecentReportedDefeItems;
    private String qtyRecentQualifiedApplicants;
    private String recentReportQty;//上次报工总数量
    private String recentInferiorQty;// 上次报工次品数量
    private String recentQualifiedQty;//上次报工正品数量

    /**
     * In-memory selection flag behind isChosen/setChosen. It is transient and is neither written
     * nor read by the parcel code, so it defaults to false on every unparcelled copy.
     */
    private transient boolean chosen;

    /**
     * Rebuilds an instance for CREATOR by reading strings in exactly the sequence writeToParcel
     * wrote them. Every value is a String, so a mismatch raises no error and only shifts data. For
     * example, swapping the productName and taskQty reads would put the product name into taskQty.
     * Any field added later must be read at the same position where it is written.
     */
    protected CNC_ReportTaskRecordEntity(Parcel in) {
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
    }

    /**
     * Leaves every String field null and chosen false until the setters are called.
     */
    public CNC_ReportTaskRecordEntity() {

    }

    public String getConnectWay() {
        return connectWay;
    }

    public String getMacName() {
        return macName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessNo() {
        return processNo;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Returns the stored text unchanged, which is null if the value was never set. Nothing checks
     * that it is numeric.
     */
    public String getProductQty() {
        return productQty;
    }

    public String getProductionFinishTime() {
        return productionFinishTime;
    }

    public String getProductionPerson() {
        return productionPerson;
    }

    public String getProductionQty() {
        return productionQty;
    }

    public String getProductionRecordId() {
        return productionRecordId;
    }

    public String getProductionReportedQty() {
        return productionReportedQty;
    }

    public String getProductionStatus() {
        return productionStatus;
    }

    public String getQtyRecentQualifiedApplicants() {
        return qtyRecentQualifiedApplicants;
    }

    public String getQtyRecentReportedDefeItems() {
        return qtyRecentReportedDefeItems;
    }

    public String getRecentInferiorQty() {
        return recentInferiorQty;
    }

    public String getRecentQualifiedQty() {
        return recentQualifiedQty;
    }

    public String getRecentReportQty() {
        return recentReportQty;
    }

    public String getRecentReportWorkers() {
        return recentReportWorkers;
    }

    public String getRecentWorkTime() {
        return recentWorkTime;
    }

    public String getReportedQty() {
        return reportedQty;
    }

    public String getShift() {
        return shift;
    }

    public String getShiftColor() {
        return shiftColor;
    }

    public String getSpecification() {
        return specification;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public String getTaskQty() {
        return taskQty;
    }

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Changes only this object. The flag does not survive passing the entity through a Parcel.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessNo(String processNo) {
        this.processNo = processNo;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public void setProductionFinishTime(String productionFinishTime) {
        this.productionFinishTime = productionFinishTime;
    }

    public void setProductionPerson(String productionPerson) {
        this.productionPerson = productionPerson;
    }

    public void setProductionQty(String productionQty) {
        this.productionQty = productionQty;
    }

    public void setProductionRecordId(String productionRecordId) {
        this.productionRecordId = productionRecordId;
    }

    public void setProductionReportedQty(String productionReportedQty) {
        this.productionReportedQty = productionReportedQty;
    }

    public void setProductionStatus(String productionStatus) {
        this.productionStatus = productionStatus;
    }

    public void setQtyRecentQualifiedApplicants(String qtyRecentQualifiedApplicants) {
        this.qtyRecentQualifiedApplicants = qtyRecentQualifiedApplicants;
    }

    public void setQtyRecentReportedDefeItems(String qtyRecentReportedDefeItems) {
        this.qtyRecentReportedDefeItems = qtyRecentReportedDefeItems;
    }

    public void setRecentInferiorQty(String recentInferiorQty) {
        this.recentInferiorQty = recentInferiorQty;
    }

    public void setRecentQualifiedQty(String recentQualifiedQty) {
        this.recentQualifiedQty = recentQualifiedQty;
    }

    public void setRecentReportQty(String recentReportQty) {
        this.recentReportQty = recentReportQty;
    }

    public void setRecentReportWorkers(String recentReportWorkers) {
        this.recentReportWorkers = recentReportWorkers;
    }

    public void setRecentWorkTime(String recentWorkTime) {
        this.recentWorkTime = recentWorkTime;
    }

    public void setReportedQty(String reportedQty) {
        this.reportedQty = reportedQty;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setShiftColor(String shiftColor) {
        this.shiftColor = shiftColor;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setTaskQty(String taskQty) {
        this.taskQty = taskQty;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors,
     * which fits because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in a fixed order that the Parcel constructor mirrors line for line. The
     * flags argument is ignored, and chosen is skipped. Parcel.writeString accepts null, and the
     * matching readString returns null, so unset fields round-trip as null.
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
        // connectWay is the final value written and also the final value read in the constructor.
        // A new field appended here must also be appended after that read.
        dest.writeString(connectWay);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, for example when
     * the entity is passed in an Intent or Bundle.
     */
    public static final Creator<CNC_ReportTaskRecordEntity> CREATOR = new Creator<CNC_ReportTaskRecordEntity>() {
        @Override
        public CNC_ReportTaskRecordEntity createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which consumes the strings in write
            // order.
            return new CNC_ReportTaskRecordEntity(in);
        }

        @Override
        public CNC_ReportTaskRecordEntity[] newArray(int size) {
            // Allocates an array of the requested size with every slot null. Android fills the
            // slots itself when it unparcels arrays.
            return new CNC_ReportTaskRecordEntity[size];
        }
    };
}
