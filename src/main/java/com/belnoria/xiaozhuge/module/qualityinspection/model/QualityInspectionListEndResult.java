/*
 * Holds one row of completed inspection results for the list screen and groups the string code
 * constants used with these results. The three nested annotations serve only as named holders of
 * string codes for check type, conclusion and pass status; their SOURCE retention means they are
 * dropped at compile time. Gson fills the fields by name, and getItemType returns 3 so that a
 * multi-type adapter picks the matching layout.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class QualityInspectionListEndResult implements MultiItemEntity {

    /**
     * With SOURCE retention and a PARAMETER target, this annotation is only a marker on parameters
     * and grouped constants; nothing checks the values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface CheckType {
        /**
         * 首检
         */
        String FIRST_CHECK = "0";
        /**
         * 巡检
         */
        String NORMAL_CHECK = "1";
        /**
         * Codes run "0" to "3", so a check type string can be compared directly with these
         * constants.
         */
        String OTHER_CHECK = "2";
        String END_CHECK = "3";
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ConclusionType {
        /**
         * The codes are not in display order: unqualified is "0", qualified is "1" and compromise
         * is "2", so code that sorts by code value will not follow that order.
         */
        String QUALIFIED = "1";
        String COMPROMISE = "2";
        String UNQUALIFIED = "0";
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface CheckStatus {
        /**
         * "2" means not yet checked, which is a third state beside pass "1" and not-pass "0"; a
         * two-way test on "1" puts unchecked rows in with the failures.
         */
        String PASS = "1";
        String NOT_PASS = "0";
        String UN_CHECK = "2";
    }

    /**
     * A primitive int, so a missing JSON key leaves it at 0 rather than null.
     */
    private int checkCount;
    private String checkType;
    /**
     * @see ConclusionType
     */
    private String conclusionType;
    private String deviceName;
    private String endTime;
    /**
     * Kept as the raw string from the payload; callers must compare its value themselves because
     * no helper interprets it.
     */
    private String invalid;
    private String note;
    private String planNo;
    private String processName;
    private String productColour;
    private String productName;
    private String productNo;
    private String productPic;
    private String recentInspector;
    private String reviewType;
    private String taskNo;
    /**
     * The field name must match the JSON key, doubled "IdId" included, for Gson to fill it.
     */
    private String templateIdId;

    public int getCheckCount() {
        return checkCount;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getConclusionType() {
        return conclusionType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getInvalid() {
        return invalid;
    }

    public String getNote() {
        return note;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProductColour() {
        return productColour;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getRecentInspector() {
        return recentInspector;
    }

    public String getReviewType() {
        return reviewType;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getTemplateIdId() {
        return templateIdId;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setConclusionType(String conclusionType) {
        this.conclusionType = conclusionType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProductColour(String productColour) {
        this.productColour = productColour;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setRecentInspector(String recentInspector) {
        this.recentInspector = recentInspector;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTemplateIdId(String templateIdId) {
        this.templateIdId = templateIdId;
    }

    @Override
    public int getItemType() {
        // A row type of 3 sets this row apart from the pending, in-progress, other and final-check
        // row classes in the same adapter.
        return 3;
    }
}
