/*
 * A dropdown entry for one mold maintenance plan: it holds the plan's id and name and hands them
 * to the DropdownItem overrides, so a picker shows the name and uses the id as the key.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

public class MoldMaintenancePlanResult extends DropdownItem {
    private static final long serialVersionUID = 1488915051202130339L;
    private String planId;
    private String planName;

    /**
     * Gson fills this flag from the JSON key "planItemFlag", not from a key named "hasChild".
     */
    @SerializedName(value = "planItemFlag")
    private boolean hasChild;

    /**
     * The name comes before the id here, the reverse of the field order, so callers must pass them
     * in this order.
     */
    public MoldMaintenancePlanResult(String planName, String planId,boolean chosen) {
        this.planId = planId;
        this.planName = planName;
        // chosen is an inherited DropdownItem field and is set only through this constructor in
        // this class.
        this.chosen = chosen;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    @Override
    public String getPickerViewText() {
        return planName;
    }

    @Override
    public String getId() {
        return planId;
    }

    @Override
    public String getName() {
        return planName;
    }

}
