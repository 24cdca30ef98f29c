/*
 * Holds one row of the mold spot-check task list: mold, template, timing, counts, status flags and
 * reviewType. It also carries a transient selection flag that the caller sets. isMergeTask tells a
 * merged task from a single one by looking for comma-separated values in the mold fields.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.model;

import android.text.TextUtils;

public class MoldSpotCheckTaskListResult {
    private String checkTime;
    private String checkType;
    private String deviceName;
    private String lastProsecutor;
    private String moldId;
    private String moldName;
    private String moldPic;
    private String number;
    private String pointCheckId;
    private int qtyInspected;
    /**
     * 0-已提交单据 1-已关闭 2-当前操作人可检查 3-当前操作人可审核
     */
    private int reviewType;
    private String templateName;
    private int totalQtyTestItems;
    private boolean deleted;
    private boolean isError;
    private boolean wasted;

    /**
     * 是否已被选择了与其要合并的点检任务 ，默认为false
     */
    private transient boolean chosen;

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * chosen is transient, so Gson never fills it; each parsed row starts unselected.
     */
    public boolean isChosen() {
        return chosen;
    }

    public String getLastProsecutor() {
        return lastProsecutor;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldPic() {
        return moldPic;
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

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isError() {
        return isError;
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setLastProsecutor(String lastProsecutor) {
        this.lastProsecutor = lastProsecutor;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldPic(String moldPic) {
        this.moldPic = moldPic;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }

    public boolean isWasted() {
        return wasted;
    }

    public void setWasted(boolean wasted) {
        this.wasted = wasted;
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

    /**
     * Only the first non-empty field among moldId, moldName and moldPic decides the answer; later
     * fields are not checked. For example, moldId "A1,A2" splits into 2 parts and gives true,
     * while moldId "A1" gives false even if moldName holds commas. If all three are null or empty,
     * the result is false.
     */
    public boolean isMergeTask() {
        // TextUtils.isEmpty covers both null and "", so split is never called on null.
        if(!TextUtils.isEmpty(moldId)) {
            // String.split drops trailing empty parts, so "A1," yields length 1 and counts as a
            // single mold.
            return moldId.split(",").length > 1;
        }
        if(!TextUtils.isEmpty(moldName)) {
            return moldName.split(",").length > 1;
        }

        if(!TextUtils.isEmpty(moldPic)) {
            return moldPic.split(",").length > 1;
        }
        return false;
    }
}
