/*
 * Holds one production entry's names, status values and counts as a mutable bean. The quantity
 * fields taskQty, qtyReportedDefeItems, productionQty, recentQualifiedQty and defectiveNumEntry
 * are primitive ints, so they read 0 when never set. The flag-like isReported and isOneTour are
 * Strings and must be compared as text. Lists of this type are held in
 * CNC_MultiReportWorkEntity.record.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

public class CNC_MultiJobDetailsProductionInfoEntity {

    private String productName;
    private String productionFinishTime;
    private String planNo;
    private String shift;
    /**
     * productionStatus and the later status are separate String fields; nothing here links or
     * derives one from the other.
     */
    private String productionStatus;
    private String connectWay;
    /**
     * Kept as text exactly as received; nothing in this class parses it.
     */
    private String shiftColor;
    /**
     * Primitive int, so a missing value cannot be told apart from a real 0. The same holds for the
     * other int counts in this class.
     */
    private int taskQty;
    private int qtyReportedDefeItems;
    /**
     * A String identifier with the same name and type as on CNC_EmploymentRecordsDetailsEntity.
     */
    private String productionRecordId;
    private String macName;
    private int productionQty;
    /**
     * A String, not a boolean, so both isReported and isOneTour are compared by their text. Their
     * getters keep the get prefix because the fields are not boolean.
     */
    private String isReported;
    private String isOneTour;
    private String processType;
    private String status;
    /**
     * recentQualifiedQty and defectiveNumEntry are ints like taskQty, so sums over them need no
     * parsing, unlike the String quantities elsewhere in this package.
     */
    private int recentQualifiedQty;
    private int defectiveNumEntry;
    /**
     * A String, matching taskNumber on the record row types.
     */
    private String taskNumber;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductionFinishTime() {
        return productionFinishTime;
    }

    public void setProductionFinishTime(String productionFinishTime) {
        this.productionFinishTime = productionFinishTime;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getProductionStatus() {
        return productionStatus;
    }

    public void setProductionStatus(String productionStatus) {
        this.productionStatus = productionStatus;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public String getShiftColor() {
        return shiftColor;
    }

    public void setShiftColor(String shiftColor) {
        this.shiftColor = shiftColor;
    }

    public int getTaskQty() {
        return taskQty;
    }

    public void setTaskQty(int taskQty) {
        this.taskQty = taskQty;
    }

    public int getQtyReportedDefeItems() {
        return qtyReportedDefeItems;
    }

    public void setQtyReportedDefeItems(int qtyReportedDefeItems) {
        this.qtyReportedDefeItems = qtyReportedDefeItems;
    }

    public String getProductionRecordId() {
        return productionRecordId;
    }

    public void setProductionRecordId(String productionRecordId) {
        this.productionRecordId = productionRecordId;
    }


    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public int getProductionQty() {
        return productionQty;
    }

    public void setProductionQty(int productionQty) {
        this.productionQty = productionQty;
    }


    public String getIsReported() {
        return isReported;
    }

    public void setIsReported(String isReported) {
        this.isReported = isReported;
    }

    public String getIsOneTour() {
        return isOneTour;
    }

    public void setIsOneTour(String isOneTour) {
        this.isOneTour = isOneTour;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRecentQualifiedQty() {
        return recentQualifiedQty;
    }

    public void setRecentQualifiedQty(int recentQualifiedQty) {
        this.recentQualifiedQty = recentQualifiedQty;
    }

    public int getDefectiveNumEntry() {
        return defectiveNumEntry;
    }

    public void setDefectiveNumEntry(int defectiveNumEntry) {
        this.defectiveNumEntry = defectiveNumEntry;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }
}
