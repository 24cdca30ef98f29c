/*
 * Holds one defect entry (reason id and text, count, weight and product code), with null-safe
 * readers and a presence check.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

import android.text.TextUtils;

public class ReportBadDataEntity {

    private String badReason;
    private String badReasonId;
    private Integer count;
    private String productUniqueCode;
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

    public String getProductUniqueCode() {
        return productUniqueCode;
    }

    public Float getWeight() {
        return weight;
    }

    /**
     * Mixing int 0 with a Float makes the ternary's type float. A null weight yields 0.0f before
     * any unboxing, so no NullPointerException is thrown; getCountNonNull works the same way.
     */
    public float getWeightNonNull() {
        return weight == null ? 0 : weight;
    }

    /**
     * True if any one of these holds: badReasonId is non-empty, count is non-null or weight is
     * non-null. An empty id with count 0 is valid, while all three absent gives false. badReason
     * and productUniqueCode are never checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(badReasonId) || count != null || weight != null;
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

    public void setProductUniqueCode(String productUniqueCode) {
        this.productUniqueCode = productUniqueCode;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }
}
