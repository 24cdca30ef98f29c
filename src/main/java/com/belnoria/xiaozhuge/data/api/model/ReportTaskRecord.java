/*
 * Holds one production task's reporting data as thirty-one string fields plus an in-memory
 * selection flag, and lets the record travel between Android components as a Parcelable.
 * writeToParcel writes the strings in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order, so the two lists must always be edited together.
 * Every field is stored and returned as is through its getter and setter, with no checking or
 * conversion. toString renders the same strings, in the same order, as a JSON-style object.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quantities, times, ids and statuses are all kept as strings, so nothing in this class parses,
 * compares or adds them; a caller that needs numbers must convert them itself and handle null or
 * non-numeric text.
 */
public class ReportTaskRecord implements Parcelable {
    /**
     * Only this flag lives outside the parcel: it is transient and neither written nor read by the
     * parcel code, so a record rebuilt through CREATOR always starts with false, and toString
     * leaves it out.
     */
    private transient boolean chosen;
    /**
     * 班次
     */
    private String shift;
    /**
     * 产品名
     */
    private String productName;
    /**
     * 生产状态
     */
    private String status;
    /**
     * 机台
     */
    private String macName;
    /**
     * 模具名
     */
    private String moldName;
    /**
     * 模具号
     */
    private String moldNo;
    /**
     * 生产数
     */
    private String productionQty;
    /**
     * 任务号
     */
    private String taskNumber;
    /**
     * 最近报工人
     */
    private String recentReportWorkers;
    /**
     * 最近报工时间
     */
    private String recentWorkTime;
    /**
     * 生产完成时间
     */
    private String productionFinishTime;
    /**
     * 最近报工数
     */
    private String recentReportQty;
    /**
     * 已报工数
     */
    private String reportedQty;
    /**
     * 生产记录 id
     */
    private String productionRecordId;
    /**
     * 最近报工不良数
     */
    private String recentInferiorQty;
    /**
     * 生产负责人
     */
    private String productionPerson;
    /**
     * 生产状态
     */
    private String productionStatus;
    /**
     * 产品图片
     */
    private String picUrl;
    /**
     * 最近报工合格数
     */
    private String recentQualifiedQty;
    /**
     * 已报的申请员
     */
    private String qtyRecentQualifiedApplicants;
    /**
     * 已报的不良项
     */
    private String qtyRecentReportedDefeItems;
    /**
     * 已报工数
     */
    private String productionReportedQty;
    /**
     * 班次对应的颜色
     */
    private String shiftColor;
    /**
     * 任务数量
     */
    private String taskQty;
    /**
     * 计划号
     */
    private String planNo;
    /**
     * 规格
     */
    private String specification;
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 产品颜色
     */
    private String productColor;
    /**
     * 单模出数
     */
    private String singleModeOutput;
    /**
     * 生产量
     */
    private String productQty;
    /**
     * 连接方式
     */
    private String connectWay;

    /**
     * A parcel stores values by position, not by name, so each read here takes whichever string
     * sits next. If one read falls out of step with writeToParcel, every later value lands in the
     * wrong field. A field written as null comes back as null.
     */
    protected ReportTaskRecord(Parcel in) {
        // The first read pairs with the first write, shift, and each read after it pairs with the
        // write at the same position.
        shift = in.readString();
        productName = in.readString();
        status = in.readString();
        macName = in.readString();
        moldName = in.readString();
        moldNo = in.readString();
        productionQty = in.readString();
        taskNumber = in.readString();
        recentReportWorkers = in.readString();
        recentWorkTime = in.readString();
        productionFinishTime = in.readString();
        recentReportQty = in.readString();
        // reportedQty and productionReportedQty, read a few lines below, are separate fields with
        // their own positions; neither is derived from the other.
        reportedQty = in.readString();
        productionRecordId = in.readString();
        recentInferiorQty = in.readString();
        productionPerson = in.readString();
        productionStatus = in.readString();
        picUrl = in.readString();
        recentQualifiedQty = in.readString();
        qtyRecentQualifiedApplicants = in.readString();
        qtyRecentReportedDefeItems = in.readString();
        productionReportedQty = in.readString();
        shiftColor = in.readString();
        taskQty = in.readString();
        planNo = in.readString();
        specification = in.readString();
        orderNo = in.readString();
        productColor = in.readString();
        singleModeOutput = in.readString();
        productQty = in.readString();
        // This is the last of the thirty-one reads and matches the final write of connectWay. A
        // new field has to be added at the same position in both this constructor and
        // writeToParcel.
        connectWay = in.readString();
    }

    /**
     * Android looks up this factory by the name CREATOR when it unparcels a record;
     * createFromParcel passes the parcel to the protected constructor, so the read order is kept
     * in one place.
     */
    public static final Creator<ReportTaskRecord> CREATOR =
            new Creator<ReportTaskRecord>() {
                @Override
                public ReportTaskRecord createFromParcel(Parcel in) {
                    return new ReportTaskRecord(in);
                }

                @Override
                public ReportTaskRecord[] newArray(int size) {
                    // Returns an array of the requested size with every slot null, for unparceling
                    // typed arrays of records.
                    return new ReportTaskRecord[size];
                }
            };

    public String getConnectWay() {
        return connectWay;
    }

    public String getMacName() {
        return macName;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNo() {
        return moldNo;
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

    public String getProductColor() {
        return productColor;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * productQty and productionQty are distinct fields with separate parcel positions; the class
     * never copies one into the other.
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

    /**
     * Returned as it was set or unparceled; the class neither creates nor checks this id.
     */
    public String getProductionRecordId() {
        return productionRecordId;
    }

    public String getProductionReportedQty() {
        return productionReportedQty;
    }

    /**
     * Independent of status; each of the two is set and parceled on its own.
     */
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

    /**
     * Kept as plain text; nothing here turns it into a color value.
     */
    public String getShiftColor() {
        return shiftColor;
    }

    public String getSingleModeOutput() {
        return singleModeOutput;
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

    /**
     * False for a new record and for one rebuilt from a parcel, until setChosen changes it.
     */
    public boolean isChosen() {
        return chosen;
    }

    /**
     * Changes only this instance; the value is lost when the record is parceled and rebuilt.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    /**
     * Each setter stores the given value unchanged, null or empty text included; nothing is
     * trimmed or validated, and a null later round-trips through the parcel as null.
     */
    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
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

    public void setSingleModeOutput(String singleModeOutput) {
        this.singleModeOutput = singleModeOutput;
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
     * Builds a JSON-style object whose keys follow the parcel order. A null field is printed as a
     * bare null, any other value is placed between double quotes exactly as stored, and chosen is
     * omitted.
     */
    @Override
    public String toString() {
        // For example, with shift "A" and productName null, the text begins {"shift":"A",
        // "productName":null. The last entry tests connectWay the other way round but prints the
        // same way.
        return "{"
                + "\"shift\":"
                + (shift == null ? "null" : "\"" + shift + "\"")
                + ", \"productName\":"
                + (productName == null ? "null" : "\"" + productName + "\"")
                + ", \"status\":"
                + (status == null ? "null" : "\"" + status + "\"")
                + ", \"macName\":"
                + (macName == null ? "null" : "\"" + macName + "\"")
                + ", \"moldName\":"
                + (moldName == null ? "null" : "\"" + moldName + "\"")
                + ", \"moldNo\":"
                + (moldNo == null ? "null" : "\"" + moldNo + "\"")
                + ", \"productionQty\":"
                + (productionQty == null ? "null" : "\"" + productionQty + "\"")
                + ", \"taskNumber\":"
                + (taskNumber == null ? "null" : "\"" + taskNumber + "\"")
                + ", \"recentReportWorkers\":"
                + (recentReportWorkers == null ? "null" : "\"" + recentReportWorkers + "\"")
                + ", \"recentWorkTime\":"
                + (recentWorkTime == null ? "null" : "\"" + recentWorkTime + "\"")
                + ", \"productionFinishTime\":"
                + (productionFinishTime == null ? "null" : "\"" + productionFinishTime + "\"")
                + ", \"recentReportQty\":"
                + (recentReportQty == null ? "null" : "\"" + recentReportQty + "\"")
                + ", \"reportedQty\":"
                + (reportedQty == null ? "null" : "\"" + reportedQty + "\"")
                + ", \"productionRecordId\":"
                + (productionRecordId == null ? "null" : "\"" + productionRecordId + "\"")
                + ", \"recentInferiorQty\":"
                + (recentInferiorQty == null ? "null" : "\"" + recentInferiorQty + "\"")
                + ", \"productionPerson\":"
                + (productionPerson == null ? "null" : "\"" + productionPerson + "\"")
                + ", \"productionStatus\":"
                + (productionStatus == null ? "null" : "\"" + productionStatus + "\"")
                + ", \"picUrl\":"
                + (picUrl == null ? "null" : "\"" + picUrl + "\"")
                + ", \"recentQualifiedQty\":"
                + (recentQualifiedQty == null ? "null" : "\"" + recentQualifiedQty + "\"")
                + ", \"qtyRecentQualifiedApplicants\":"
                + (qtyRecentQualifiedApplicants == null ? "null"
                : "\"" + qtyRecentQualifiedApplicants + "\"")
                + ", \"qtyRecentReportedDefeItems\":"
                + (qtyRecentReportedDefeItems == null ? "null"
                : "\"" + qtyRecentReportedDefeItems + "\"")
                + ", \"productionReportedQty\":"
                + (productionReportedQty == null ? "null" : "\"" + productionReportedQty + "\"")
                + ", \"shiftColor\":"
                + (shiftColor == null ? "null" : "\"" + shiftColor + "\"")
                + ", \"taskQty\":"
                + (taskQty == null ? "null" : "\"" + taskQty + "\"")
                + ", \"planNo\":"
                + (planNo == null ? "null" : "\"" + planNo + "\"")
                + ", \"specification\":"
                + (specification == null ? "null" : "\"" + specification + "\"")
                + ", \"orderNo\":"
                + (orderNo == null ? "null" : "\"" + orderNo + "\"")
                + ", \"productColor\":"
                + (productColor == null ? "null" : "\"" + productColor + "\"")
                + ", \"singleModeOutput\":"
                + (singleModeOutput == null ? "null" : "\"" + singleModeOutput + "\"")
                + ", \"productQty\":"
                + (productQty == null ? "null" : "\"" + productQty + "\"")
                + ", \"connectWay\":"
                + (connectWay != null ? "\"" + connectWay + "\"" : "null")
                + '}';
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors; only strings are written.
        return 0;
    }

    /**
     * Writes the thirty-one strings in the order the Parcel constructor reads them. flags is not
     * consulted, and chosen is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order starts here and must match the constructor read for read.
        dest.writeString(shift);
        dest.writeString(productName);
        dest.writeString(status);
        dest.writeString(macName);
        dest.writeString(moldName);
        dest.writeString(moldNo);
        dest.writeString(productionQty);
        dest.writeString(taskNumber);
        dest.writeString(recentReportWorkers);
        dest.writeString(recentWorkTime);
        dest.writeString(productionFinishTime);
        dest.writeString(recentReportQty);
        dest.writeString(reportedQty);
        dest.writeString(productionRecordId);
        dest.writeString(recentInferiorQty);
        dest.writeString(productionPerson);
        dest.writeString(productionStatus);
        dest.writeString(picUrl);
        dest.writeString(recentQualifiedQty);
        dest.writeString(qtyRecentQualifiedApplicants);
        dest.writeString(qtyRecentReportedDefeItems);
        dest.writeString(productionReportedQty);
        dest.writeString(shiftColor);
        dest.writeString(taskQty);
        dest.writeString(planNo);
        dest.writeString(specification);
        dest.writeString(orderNo);
        dest.writeString(productColor);
        dest.writeString(singleModeOutput);
        dest.writeString(productQty);
        // This is the final write; the constructor also reads connectWay last.
        dest.writeString(connectWay);
    }

    /**
     * Creates a record with every string field null and chosen false; the setters can then fill it
     * in.
     */
    public ReportTaskRecord() {
    }
}
