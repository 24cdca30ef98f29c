/*
 * One operation-history record held as display-ready text: six String fields already formatted by
 * the source, with plain accessors and no parsing.
 */
package com.belnoria.xiaozhuge.module.task.model;

import java.io.Serializable;

public class TaskDetailsOptRecordsResult implements Serializable {


    /**
     * Changing this UID stops previously serialized records from deserializing into this class.
     */
    private static final long serialVersionUID = -1154254176650630239L;

    private String durationDes;       //持续时长描述 如 2h3m
    private String operationContent;  //操作内容描述
    private String operationPerson;   //操作人
    private String remark;            //备注
    private String timeHM;            //操作时间： 时分
    private String timeYM;            //操作时间： 年月日

    /**
     * Returns the duration exactly as the source wrote it; converting it to minutes would require
     * parsing that text.
     */
    public String getDurationDes() {
        return durationDes;
    }

    public String getOperationContent() {
        return operationContent;
    }

    public String getOperationPerson() {
        return operationPerson;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The time is split across two fields, so a full timestamp means joining getTimeYM and
     * getTimeHM, and either one may be null on its own.
     */
    public String getTimeHM() {
        return timeHM;
    }

    public String getTimeYM() {
        return timeYM;
    }

    public void setDurationDes(String durationDes) {
        this.durationDes = durationDes;
    }

    public void setOperationContent(String operationContent) {
        this.operationContent = operationContent;
    }

    public void setOperationPerson(String operationPerson) {
        this.operationPerson = operationPerson;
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
}
