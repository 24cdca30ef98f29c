/*
 * Plain holder for two strings, a plan number and a task time setting, with getters and setters;
 * neither is parsed or validated, and both stay null until set.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

/**
 * <pre>
 *     desc  : 一键生成计划号model
 * </pre>
 */
public class AutomaticPlanNumberEntity {
    /**
     * 规则(说明）
     */
    private String PlanNumber;

    /**
     * 任务时间设置
     **/
    private String taskTimeSet;

    public String getPlanNumber() {
        return PlanNumber;
    }

    public String getTaskTimeSet() {
        return taskTimeSet;
    }

    /**
     * Writes the capitalised field PlanNumber, which the lower-case parameter does not shadow.
     */
    public void setPlanNumber(String planNumber) {
        PlanNumber = planNumber;
    }

    public void setTaskTimeSet(String taskTimeSet) {
        this.taskTimeSet = taskTimeSet;
    }
}
