/*
 * Holds a plan number and its id as two String properties, with no checks on either.
 */
package com.belnoria.xiaozhuge.module.plan.model;

public class AutomaticPlanNumberResult {

    /**
     * 计划单号
     */
    private String PlanNumber;

    /**
     * 计划单Id
     */
    private String PlanNumberId;

    public String getPlanNumber() {
        return PlanNumber;
    }

    public String getPlanNumberId() {
        return PlanNumberId;
    }

    /**
     * Field and parameter differ only in letter case, so this plain assignment writes the field.
     */
    public void setPlanNumber(String planNumber) {
        PlanNumber = planNumber;
    }

    public void setPlanNumberId(String planNumberId) {
        PlanNumberId = planNumberId;
    }
}
