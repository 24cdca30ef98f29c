/*
 * Holds one repair record as seven display-ready strings; FixTableInfoAdapter shows each through
 * its getter with no conversion, and the setters let a caller fill the fields.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac.model;

public class DeviceFixReportDetailResult {

    /**
     * Displayed in the fault-description column.
     */
    private String describe;
    private String fixPerson;
    private String fixResult;
    private String fixTime;
    private String name;
    private String problemType;
    /**
     * Kept as text rather than a number, unlike the minute counts in DeviceFixReportEntity, so it
     * is shown exactly as received.
     */
    private String timeLength;

    public String getDescribe() {
        return describe;
    }

    public String getFixPerson() {
        return fixPerson;
    }

    public String getFixResult() {
        return fixResult;
    }

    public String getFixTime() {
        return fixTime;
    }

    public String getName() {
        return name;
    }

    public String getProblemType() {
        return problemType;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFixPerson(String fixPerson) {
        this.fixPerson = fixPerson;
    }

    public void setFixResult(String fixResult) {
        this.fixResult = fixResult;
    }

    public void setFixTime(String fixTime) {
        this.fixTime = fixTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }
}
