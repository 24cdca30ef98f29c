/*
 * Carries the production state of one job for a multi-job view. It holds the macName, plan,
 * product, task and record identifiers, the produced, qualified and defect counts, timing, shift
 * and status text, and the tour flags. Values are stored and returned as given: the int counts
 * read 0 until set and the String fields read null. Two of the flags are Strings while inTour is a
 * boolean, so checks on them differ: one compares text, the other tests a primitive.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

public class MultiJobDetailsProductionInfoResult {

    private String connectWay;
    /**
     * These int counts cannot hold null, so a job whose counts were never set reads 0. A caller
     * cannot tell a real zero from a count that was never set by value alone.
     */
    private int    defectiveNumEntry;
    private String shiftColor;
    private boolean inTour;
    /**
     * isReported is a String, so its accessors are getIsReported and setIsReported rather than an
     * is-prefixed boolean getter. Any test of it compares text.
     */
    private String  isReported;
    private String macName;
    private String planNo;
    private String          productName;
    private String          productionFinishTime;
    /**
     * Sums such as productionQty plus taskQty use int arithmetic, which wraps around past
     * 2147483647 instead of failing.
     */
    private int             productionQty;
    private String          productionRecordId;
    /**
     * productionStatus and status are both status text held in separate fields, and setting one
     * leaves the other unchanged.
     */
    private String          productionStatus;
    private int    qtyReportedDefeItems;
    private int    recentQualifiedQty;
    private String taskNumber;
    private int    taskQty;
    /**
     * isOneTour is text while inTour above is a boolean, and nothing here links the two values.
     */
    private String isOneTour;

    /**
     * 生产状态
     */
    private String status;

    /**
     * 班组
     */
    private String shift;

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

    public int getQtyReportedDefeItems() {
        return qtyReportedDefeItems;
    }

    public int getRecentQualifiedQty() {
        return recentQualifiedQty;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public int getTaskQty() {
        return taskQty;
    }

    public boolean isInTour() {
        return inTour;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setDefectiveNumEntry(int defectiveNumEntry) {
        this.defectiveNumEntry = defectiveNumEntry;
    }

    public void setInTour(boolean inTour) {
        this.inTour = inTour;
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

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setTaskQty(int taskQty) {
        this.taskQty = taskQty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    /**
     * shiftColor is stored apart from shift, so changing the shift does not change the colour.
     */
    public String getShiftColor() {
        return shiftColor;
    }

    public void setShiftColor(String shiftColor) {
        this.shiftColor = shiftColor;
    }
}
