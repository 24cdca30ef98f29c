/*
 * Holds one mold usage record as a plain mutable bean with fifteen private fields, a no-argument
 * constructor, and a getter and setter for every field. Nothing is computed or checked. Each
 * setter stores its argument as given and each getter returns the stored value. Dates and times
 * therefore stay as raw strings, and callers must parse or format them themselves.
 */
package com.belnoria.xiaozhuge.module.moldresume.model;

public class UseRecordEntity {

    private String operationName;
    private String remark;
    private String upId;
    private String timeYM;
    private String position;
    private String timeHM;
    private String moldNo;
    private String operationDate;
    /**
     * workNum and moldLifeTime are primitives, so a record that never had them set reads 0, which
     * cannot be told apart from a real zero.
     */
    private int workNum;
    private int moldLifeTime;
    private String id;
    private String moldId;
    private String moldType;
    private String operationDetails;
    private String moldName;

    /**
     * Sets nothing: every String field starts as null and both int fields start at 0 until a
     * setter runs.
     */
    public UseRecordEntity() {
    }

    public String getOperationName() {
        return operationName;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpId() {
        return upId;
    }

    public String getTimeYM() {
        return timeYM;
    }

    public String getPosition() {
        return position;
    }

    public String getTimeHM() {
        return timeHM;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public int getWorkNum() {
        return workNum;
    }

    public int getMoldLifeTime() {
        return moldLifeTime;
    }

    public String getId() {
        return id;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldType() {
        return moldType;
    }

    public String getOperationDetails() {
        return operationDetails;
    }

    public String getMoldName() {
        return moldName;
    }

    /**
     * Setters do no validation, so null, empty or repeated ids and other values are stored
     * unchanged and returned as they were given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldLifeTime(int moldLifeTime) {
        this.moldLifeTime = moldLifeTime;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setMoldType(String moldType) {
        this.moldType = moldType;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public void setOperationDetails(String operationDetails) {
        this.operationDetails = operationDetails;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTimeHM(String timeHM) {
        this.timeHM = timeHM;
    }

    public void setTimeYM(String timeYM) {
        this.timeYM = timeYM;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }
}
