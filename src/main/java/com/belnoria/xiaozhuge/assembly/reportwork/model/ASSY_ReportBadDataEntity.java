/*
 * One defect entry: the reason text and its id, plus a count and a weight that are both optional.
 * The boxed Integer and Float let an unentered value (null) be told apart from a real zero.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import android.text.TextUtils;

public class ASSY_ReportBadDataEntity {
    private Integer count;
    private String badReason;
    private Float weight;
    private String badReasonId;

    public String getBadReason() {
        return badReason;
    }

    public void setBadReason(String badReason) {
        this.badReason = badReason;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Turns an unset count into 0 for arithmetic, while getCount still returns null.
     */
    public int getCountNonNull() {
        return count != null ? count : 0;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Float getWeight() {
        return weight;
    }

    /**
     * Same as getCountNonNull for the weight. A null weight yields 0f.
     */
    public float getWeightNonNull() {
        return weight != null ? weight : 0;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public String getBadReasonId() {
        return badReasonId;
    }

    public void setBadReasonId(String badReasonId) {
        this.badReasonId = badReasonId;
    }

    /**
     * The entry counts as filled in when any one of the three values is present. TextUtils.isEmpty
     * treats null and "" alike. For example, count 0 with no reason id is valid, while no id, no
     * count and no weight is not.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(badReasonId) || count != null || weight != null;
    }
}
