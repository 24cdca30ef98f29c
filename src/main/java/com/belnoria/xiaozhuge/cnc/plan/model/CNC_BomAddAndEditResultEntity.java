/*
 * Plain holder for a plan id plus a list of child entries, each of which carries only its own plan
 * id; nothing here validates or copies either value.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import java.util.List;

public class CNC_BomAddAndEditResultEntity {
    /**
     * The setter stores the caller's list and the getter returns that same reference, so changes
     * made through either are shared; it is null until set.
     */
    private List<ChildPlanEntity> childPlan;

    private String planId;

    public List<ChildPlanEntity> getChildPlan() {
        return childPlan;
    }

    public String getPlanId() {
        return planId;
    }

    public void setChildPlan(List<ChildPlanEntity> childPlan) {
        this.childPlan = childPlan;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public static class ChildPlanEntity {
        private String planId;

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }
    }
}
