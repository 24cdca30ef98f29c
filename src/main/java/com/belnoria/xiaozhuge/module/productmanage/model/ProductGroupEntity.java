/*
 * Holds one product group's id, name and a selection flag used by list screens.
 */
package com.belnoria.xiaozhuge.module.productmanage.model;

import com.google.gson.annotations.SerializedName;

public class ProductGroupEntity {

    /**
     * Gson maps the JSON key "id" to groupId; chosen is transient, so Gson skips it and it starts
     * false.
     */
    @SerializedName("id")
    private String groupId;

    private String groupName;
    private transient boolean chosen;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
