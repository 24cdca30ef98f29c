/*
 * Holds one maintenance plan as a DropdownItem. planId and planName serve as its id, name and
 * picker text, and hasChild is filled by Gson from the JSON key planItemFlag.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

public class MaintenancePlanResult extends DropdownItem {


    /**
     * Fixed serialization version id; change it only when the serialized field layout changes
     * incompatibly.
     */
    private static final long serialVersionUID = 5038185852261947676L;
    private String planId;
    private String planName;
    /**
     * Gson reads and writes this field under the key planItemFlag, not hasChild.
     */
    @SerializedName(value = "planItemFlag")
    private boolean hasChild;

    public MaintenancePlanResult(String planName, String planId, boolean isChosen) {
        this.planId = planId;
        this.planName = planName;
        // chosen is inherited from DropdownItem and is set directly here; hasChild stays false
        // until it is set.
        this.chosen = isChosen;
    }

    @Override
    public String getId() {
        return planId;
    }

    @Override
    public String getName() {
        return planName;
    }

    @Override
    public String getPickerViewText() {
        return planName;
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
}
