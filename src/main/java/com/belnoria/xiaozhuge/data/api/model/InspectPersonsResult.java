/*
 * Represents one selectable inspector entry, a name and pid with a selection flag that the
 * constructor sets and setSelected can change afterwards.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class InspectPersonsResult {

    private String name;
    private String pid;
    private boolean isSelected;

    /**
     * There is no no-argument constructor, so every instance must be given all three values up
     * front.
     */
    public InspectPersonsResult(String name, String pid, boolean isSelected) {
        this.name = name;
        this.pid = pid;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
