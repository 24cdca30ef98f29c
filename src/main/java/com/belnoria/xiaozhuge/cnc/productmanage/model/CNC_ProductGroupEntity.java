/*
 * Holds one product group as read from JSON by Gson, where the JSON key "id" fills groupId. The
 * transient chosen flag is skipped by Gson and only marks list selection.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.model;

import com.google.gson.annotations.SerializedName;

public class CNC_ProductGroupEntity {
    @SerializedName("id")
    private String groupId;
    private String groupName;
    private transient boolean chosen;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
