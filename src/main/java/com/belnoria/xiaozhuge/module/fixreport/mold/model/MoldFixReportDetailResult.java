/*
 * Holds one repair record for FixTableInfoAdapter, which copies each getter straight into one
 * column of a row. The getters and setters only read and write the fields, with no conversion.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold.model;

/**
 * Every field is a String, including fixTime and timeLength, so values must arrive already
 * formatted for display. A null field is passed to setText as it is.
 */
public class MoldFixReportDetailResult {
    /**
     * 维修描述
     */
    private String describe;
    /**
     * 维修人员
     */
    private String fixPerson;
    /**
     * 故障结果
     */
    private String fixResult;
    /**
     * 维修日期
     */
    private String fixTime;
    /**
     * 模具名称
     */
    private String name;
    /**
     * 故障项目
     */
    private String problemType;
    /**
     * 维修时长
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
