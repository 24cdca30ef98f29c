/*
 * A mutable holder for one call-type option in a device's call status. It carries an id and name,
 * notes, fix and call durations as text, a selection flag and an int machine status. Each field
 * has a plain getter and setter, with no checks or derived values.
 */
package com.belnoria.xiaozhuge.module.call.model;

public class GetDeviceCallStatusEntity {

    private String callTypeId;
    private String callTypeName;
    private String callNotes;
    private String fixDuration;
    /**
     * The accessors drop the "is" prefix (isSelected() and setSelected()). Tools that map by field
     * name and tools that map by accessor name therefore see different keys for this flag.
     */
    private boolean isSelected;
    private String callDuration;
    /**
     * An int, so it reads 0 until set. Nothing here limits its range.
     */
    private int macStatus;

    public String getCallDuration() {
        return callDuration;
    }

    public String getCallNotes() {
        return callNotes;
    }

    public String getCallTypeId() {
        return callTypeId;
    }

    public String getCallTypeName() {
        return callTypeName;
    }

    public String getFixDuration() {
        return fixDuration;
    }

    public int getMacStatus() {
        return macStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallNotes(String callNotes) {
        this.callNotes = callNotes;
    }

    public void setCallTypeId(String callTypeId) {
        this.callTypeId = callTypeId;
    }

    public void setCallTypeName(String callTypeName) {
        this.callTypeName = callTypeName;
    }

    public void setFixDuration(String fixDuration) {
        this.fixDuration = fixDuration;
    }

    public void setMacStatus(int macStatus) {
        this.macStatus = macStatus;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
