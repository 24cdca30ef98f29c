/*
 * Holds two min/max pairs, one for completion and one for operating, with all four values kept as
 * strings.
 */
package com.belnoria.xiaozhuge.data.api.model;

public class GetCompletionRateRuleSettingsEntity {
    /**
     * Nothing here parses the bounds or checks that a min does not exceed its max; callers must
     * convert the text and handle null or reversed pairs themselves.
     */
    private String completionMax;
    private String completionMin;
    private String operatingMax;
    private String operatingMin;

    public String getCompletionMax() {
        return completionMax;
    }

    public String getCompletionMin() {
        return completionMin;
    }

    public String getOperatingMax() {
        return operatingMax;
    }

    public String getOperatingMin() {
        return operatingMin;
    }

    public void setCompletionMax(String completionMax) {
        this.completionMax = completionMax;
    }

    public void setCompletionMin(String completionMin) {
        this.completionMin = completionMin;
    }

    public void setOperatingMax(String operatingMax) {
        this.operatingMax = operatingMax;
    }

    public void setOperatingMin(String operatingMin) {
        this.operatingMin = operatingMin;
    }
}
