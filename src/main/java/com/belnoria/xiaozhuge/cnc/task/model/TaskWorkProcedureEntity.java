/*
 * Holds one process row of a task: its name, state and finishPercent, all as received strings,
 * with plain getters and setters and no parsing or checks.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

import java.io.Serializable;

//任务详情_工序list
public class TaskWorkProcedureEntity implements Serializable {
    private static final long serialVersionUID = 7299463937472648475L;

    /**
     * finishPercent is kept as text, so any numeric use must parse it and handle null.
     */
    private String finishPercent;
    private String processName;
    private String processState;

    public String getFinishPercent() {
        return finishPercent;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessState() {
        return processState;
    }

    public void setFinishPercent(String finishPercent) {
        this.finishPercent = finishPercent;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }
}
