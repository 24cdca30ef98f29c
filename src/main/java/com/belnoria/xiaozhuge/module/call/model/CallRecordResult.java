/*
 * A mutable holder for one record entry: a remark, a date-time, an operator and a log text. All
 * four are Strings with plain getters and setters and no validation, and the date-time is kept as
 * text.
 */
package com.belnoria.xiaozhuge.module.call.model;

public class CallRecordResult {

    private String remark;
    private String dateTime;
    private String operator;
    private String log;

    public String getDateTime() {
        return dateTime;
    }

    public String getLog() {
        return log;
    }

    public String getOperator() {
        return operator;
    }

    public String getRemark() {
        return remark;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
