/*
 * Holds one plan finish date as an unparsed string, read and written through a plain getter and
 * setter.
 */
package com.belnoria.xiaozhuge.assembly.plan.model;

public class ASSY_CalculationPlanDateEntity {

    private String planFinishDate;

    public String getPlanFinishDate() {
        return planFinishDate;
    }

    public void setPlanFinishDate(String planFinishDate) {
        this.planFinishDate = planFinishDate;
    }
}
