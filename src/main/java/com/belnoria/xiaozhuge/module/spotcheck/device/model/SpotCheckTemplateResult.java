/*
 * Adapts a spot check template to the DropdownItem contract, using the inherited name and chosen
 * fields. The ID handed to pickers is the template ID. The picker text puts the check type in
 * parentheses before the name when a type is set.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

public class SpotCheckTemplateResult extends DropdownItem {

    private String templateId;
    private String checkType;
    /**
     * Filled from the JSON key templateItemFlag rather than hasChild.
     */
    @SerializedName("templateItemFlag")
    private boolean hasChild;

    public String getCheckType() {
        return checkType;
    }

    @Override
    public String getId() {
        return getTemplateId();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * With checkType "A" and name "Pump" this returns "(A)Pump", with no space. With no check type
     * it returns the name unchanged, even if that is null.
     */
    @Override
    public String getPickerViewText() {
        if (TextUtils.isEmpty(checkType)) {
            return getName();
        } else {
            return "(" + checkType + ")" + ResourceUtils.getStringOrEmpty(getName());
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * This is the only declared constructor: checkType and hasChild keep their defaults, null and
     * false.
     */
    public SpotCheckTemplateResult(String name, String templateId, boolean chosen) {
        this.name = name;
        this.templateId = templateId;
        this.chosen = chosen;
    }

}
