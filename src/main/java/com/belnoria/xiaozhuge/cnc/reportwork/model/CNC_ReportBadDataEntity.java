/*
 * Uses a boxed count and weight so that an unset value stays null. getCountNonNull and
 * getWeightNonNull turn null into 0.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

import android.text.TextUtils;

/**
 * 剔次填报实体
 */
public class CNC_ReportBadDataEntity {

    private String badReason;
    private String badReasonId;
    private Integer count;
    private Float weight;


    public String getBadReason() {
        return badReason;
    }

    public String getBadReasonId() {
        return badReasonId;
    }

    public Integer getCount() {
        return count;
    }

    public int getCountNonNull() {
        return count == null ? 0 : count;
    }

    public Float getWeight() {
        return weight;
    }

    public float getWeightNonNull() {
        return weight == null ? 0 : weight;
    }

    public void setBadReason(String badReason) {
        this.badReason = badReason;
    }

    public void setBadReasonId(String badReasonId) {
        this.badReasonId = badReasonId;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * 返回是否有效
     */
    public boolean isValid() {
        // True if any of the three values is present. A null or empty badReasonId with a count of
        // 0 still passes, because only a null count fails. badReason itself is not checked.
        return !TextUtils.isEmpty(this.badReasonId) || count != null || weight != null;
    }
}
