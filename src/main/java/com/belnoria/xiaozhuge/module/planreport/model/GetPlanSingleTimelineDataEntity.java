/*
 * Holds a start date and an end date as strings, around a list of PlanOrderEntity items.
 */
package com.belnoria.xiaozhuge.module.planreport.model;

import com.belnoria.xiaozhuge.data.api.entity.PlanOrderEntity;

import java.io.Serializable;
import java.util.List;

public class GetPlanSingleTimelineDataEntity implements Serializable {
    private String endDate;
    private List<PlanOrderEntity> plans;
    private String startDate;

    public String getEndDate() {
        return endDate;
    }

    /**
     * Hands out the field reference itself, so changes made to the list are seen through this
     * object too.
     */
    public List<PlanOrderEntity> getPlans() {
        return plans;
    }

    public String getStartDate() {
        return startDate;
    }
}
