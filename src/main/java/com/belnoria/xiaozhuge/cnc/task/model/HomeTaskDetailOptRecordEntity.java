/*
 * Serializable record of one operation on a task: who acted, what was done, a duration
 * description, a remark, and the time split into two preformatted strings. All six fields are
 * strings with plain accessors, and nothing here formats or parses them.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

import java.io.Serializable;

/**
 * <pre>
 *     desc  : 任务详情操作记录model
 * </pre>
 */
public class HomeTaskDetailOptRecordEntity implements Serializable {

    /**
     * Fixed stream identifier; changing it breaks reading of previously serialized records.
     */
    private static final long serialVersionUID = -6211754570773237011L;
    /**
     * 时长
     */
    private String durationDes;

    /**
     * 操作内容
     */
    private String operationContent;

    /**
     * 操作人
     */
    private String operationPerson;

    /**
     * 备注
     */
    private String remark;

    /**
     * 时分
     */
    private String timeHM;

    /**
     * 年月
     */
    private String timeYM;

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
     * Hour-minute and year-month parts are stored separately, and this class never combines them
     * into one timestamp.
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
