/*
 * Production summary for one job: identifiers and labels as Strings, and quantities as primitive
 * ints, all with plain getters and setters. Because the counts are ints, unset values read as 0
 * and cannot be told apart from real zeros. Flags such as isOneTour, isReported and status are
 * Strings, so their values are compared as text, not as booleans.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

public class ASSY_MultiJobDetailsProductionInfoEntity {

    private String connectWay;
    /**
     * int field, defaulting to 0 when absent.
     */
    private int defectiveNumEntry;
    /**
     * Stored as a String, so checks on it must compare text and allow for null.
     */
    private String isOneTour;
    /**
     * Also a String flag that may be null.
     */
    private String isReported;
    private String macName;
    private String planNo;
    private String processType;
    private String productName;
    private String productionFinishTime;
    /**
     * productionQty, taskQty, recentQualifiedQty and qtyReportedDefeItems are ints, so sums of
     * them can overflow past Integer.MAX_VALUE without any error.
     */
    private int productionQty;
    private String productionRecordId;
    private String productionStatus;
    private int qtyReportedDefeItems;
    private int recentQualifiedQty;
    private String shift;
    /**
     * Kept as raw text; any parsing of it into a colour happens outside this class.
     */
    private String shiftColor;
    /**
     * Both status and productionStatus exist as separate Strings, and neither is derived from the
     * other here.
     */
    private String status;
    private String taskNumber;
    /**
     * int with default 0. Dividing by it unchecked throws ArithmeticException when it is 0.
     */
    private int taskQty;

    public String getConnectWay() {
        return connectWay;
    }

    public int getDefectiveNumEntry() {
        return defectiveNumEntry;
    }

    public String getIsOneTour() {
        return isOneTour;
    }

    public String getIsReported() {
        return isReported;
    }

    public String getMacName() {
        return macName;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProcessType() {
        return processType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductionFinishTime() {
        return productionFinishTime;
    }

    public int getProductionQty() {
        return productionQty;
    }

    public String getProductionRecordId() {
        return productionRecordId;
    }

    public String getProductionStatus() {
        return productionStatus;
    }

    /**
     * Returns 0 when never set.
     */
    public int getQtyReportedDefeItems() {
        return qtyReportedDefeItems;
    }

    public int getRecentQualifiedQty() {
        return recentQualifiedQty;
    }

    public String getShift() {
        return shift;
    }

    public String getShiftColor() {
        return shiftColor;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    /**
     * Returns 0 when never set; guard before using it as a divisor.
     */
    public int getTaskQty() {
        return taskQty;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setDefectiveNumEntry(int defectiveNumEntry) {
        this.defectiveNumEntry = defectiveNumEntry;
    }

    public void setIsOneTour(String isOneTour) {
        this.isOneTour = isOneTour;
    }

    public void setIsReported(String isReported) {
        this.isReported = isReported;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductionFinishTime(String productionFinishTime) {
        this.productionFinishTime = productionFinishTime;
    }

    public void setProductionQty(int productionQty) {
        this.productionQty = productionQty;
    }

    public void setProductionRecordId(String productionRecordId) {
        this.productionRecordId = productionRecordId;
    }

    public void setProductionStatus(String productionStatus) {
        this.productionStatus = productionStatus;
    }

    public void setQtyReportedDefeItems(int qtyReportedDefeItems) {
        this.qtyReportedDefeItems = qtyReportedDefeItems;
    }

    public void setRecentQualifiedQty(int recentQualifiedQty) {
        this.recentQualifiedQty = recentQualifiedQty;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setShiftColor(String shiftColor) {
        this.shiftColor = shiftColor;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    /**
     * Stores the value as given; negative numbers are not rejected.
     */
    public void setTaskQty(int taskQty) {
        this.taskQty = taskQty;
    }
}
