/*
 * Holds one spot check task list entry and can be passed through Java serialization under a fixed
 * version ID. The device ID, name and picture fields may each hold several comma-separated values,
 * and isMergeTask decides from them whether the entry covers more than one device. The transient
 * chosen flag keeps selection state out of the serialized form.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SpotCheckTaskListResult implements Serializable {
    /**
     * A fixed ID lets objects serialized earlier still be read after compatible field changes;
     * changing it makes old data fail to deserialize.
     */
    private static final long serialVersionUID = -1133577479298797076L;
    /**
     * devicePic : 设备照片，当设备有多个时，图片URL以逗号分隔
     */

    private String pointCheckId;
    private String deviceName;
    private String number;
    private String deviceId;
    private String devicePic;
    private String templateName;
    private String checkType;
    private int reviewType;
    private int qtyInspected;
    private int totalQtyTestItems;
    private String checkTime;
    private String lastProsecutor;
    private boolean deleted;
    private boolean wasted;
    private boolean isError;

    /**
     * Skipped by Java serialization, so a deserialized entry always comes back with chosen false.
     */
    private transient boolean chosen;

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePic() {
        return devicePic;
    }

    public String getLastProsecutor() {
        return lastProsecutor;
    }

    public String getNumber() {
        return number;
    }

    public String getPointCheckId() {
        return pointCheckId;
    }

    public int getQtyInspected() {
        return qtyInspected;
    }

    public int getReviewType() {
        return reviewType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getTotalQtyTestItems() {
        return totalQtyTestItems;
    }

    public boolean isChosen() {
        return chosen;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Counts the comma-separated parts in the first non-empty field of deviceId, deviceName and
     * devicePic, and returns true when there are more than one. For example, deviceId "a,b" gives
     * two parts and true. If all three are null or empty, the result is false.
     */
    public boolean isMergeTask() {
        boolean mergeTask = false;
        // deviceId takes priority: if it is non-empty with one entry, the result is false even
        // when deviceName holds several names.
        if (!TextUtils.isEmpty(deviceId)) {
            // split drops trailing empty strings, so "a," gives one part and false, while ",a"
            // gives two parts and true.
            String[] deviceIds = deviceId.split(",");
            mergeTask = deviceIds.length > 1;
        } else if (!TextUtils.isEmpty(deviceName)) {
            String[] deviceNames = deviceName.split(",");
            mergeTask = deviceNames.length > 1;
        } else if (!TextUtils.isEmpty(devicePic)) {
            String[] devicePics = devicePic.split(",");
            mergeTask = devicePics.length > 1;
        }
        return mergeTask;
    }

    public boolean isWasted() {
        return wasted;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setLastProsecutor(String lastProsecutor) {
        this.lastProsecutor = lastProsecutor;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }

    public void setQtyInspected(int qtyInspected) {
        this.qtyInspected = qtyInspected;
    }

    public void setReviewType(int reviewType) {
        this.reviewType = reviewType;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTotalQtyTestItems(int totalQtyTestItems) {
        this.totalQtyTestItems = totalQtyTestItems;
    }

    public void setWasted(boolean wasted) {
        this.wasted = wasted;
    }
}
