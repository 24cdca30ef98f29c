/*
 * Holds five int counts, one per status, filled in through its setters. It is neither Parcelable
 * nor Serializable, and any count that was never set reads as 0.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

public class StatusCount {
    /**
     * 结论评审
     */
    private int conclusion;
    /**
     * 试模中
     */
    private int inTrial;
    /**
     * 模具待试模
     */
    private int modelToBeTested;

    /**
     * 退回
     */
    private int returned;
    /**
     * 待评审
     */
    private int toBeReviewed;

    /**
     * Getters return stored values as is; no total is computed here, so a caller needing a sum
     * must add the five counts itself.
     */
    public int getConclusion() {
        return conclusion;
    }

    public int getInTrial() {
        return inTrial;
    }

    public int getModelToBeTested() {
        return modelToBeTested;
    }

    public int getReturned() {
        return returned;
    }

    public int getToBeReviewed() {
        return toBeReviewed;
    }

    public void setConclusion(int conclusion) {
        this.conclusion = conclusion;
    }

    public void setInTrial(int inTrial) {
        this.inTrial = inTrial;
    }

    public void setModelToBeTested(int modelToBeTested) {
        this.modelToBeTested = modelToBeTested;
    }

    public void setReturned(int returned) {
        this.returned = returned;
    }

    public void setToBeReviewed(int toBeReviewed) {
        this.toBeReviewed = toBeReviewed;
    }
}
