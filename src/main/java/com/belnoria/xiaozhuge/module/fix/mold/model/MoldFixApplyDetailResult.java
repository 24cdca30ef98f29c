/*
 * Holds the details of one mold repair application. Each value chosen from a list is stored twice,
 * as a display label and as its id, alongside free text, times and the image name. Labels and ids
 * have separate setters, so nothing here keeps a pair consistent, and a caller changing a
 * selection must update both. Every field is null until set.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

public class MoldFixApplyDetailResult {
    private String applyName;
    private String badStartTime;
    /**
     * Emergency degree label and its id. For example, calling setEmergencyDegree alone leaves
     * emergencyDegreeId at its old value.
     */
    private String emergencyDegree;
    private String emergencyDegreeId;
    /**
     * The faulty mold is held as errorMold with errorMoldId, and this pair follows the same
     * label-and-id rule.
     */
    private String errorMold;
    private String errorMoldId;
    /**
     * Expected end and bad start times are plain strings, and their order is not checked here.
     */
    private String expectRepairEndTime;
    private String failureObject;
    private String failureObjectId;
    /**
     * Free-text description of the fault; this class puts no limit on its length or content.
     */
    private String faultDescription;
    /**
     * Stored as a String, so any leading zeros or letters in it are kept exactly.
     */
    private String fixNum;
    /**
     * 存的是图片的命名
     */
    private String imgNote;
    private String note;
    private String questionType;
    private String questionTypeId;
    /**
     * Recommended repairer label and id, the last of the label-and-id pairs. A set label with a
     * null id is possible if only one of the two setters ran.
     */
    private String recommendedRepairman;
    private String recommendedRepairmanId;
    /**
     * Record identifier, kept apart from the other ids and not derived from them.
     */
    private String recordId;

    public String getApplyName() {
        return applyName;
    }

    public String getBadStartTime() {
        return badStartTime;
    }

    public String getEmergencyDegree() {
        return emergencyDegree;
    }

    public String getEmergencyDegreeId() {
        return emergencyDegreeId;
    }

    public String getErrorMold() {
        return errorMold;
    }

    public String getErrorMoldId() {
        return errorMoldId;
    }

    public String getExpectRepairEndTime() {
        return expectRepairEndTime;
    }

    public String getFailureObject() {
        return failureObject;
    }

    public String getFailureObjectId() {
        return failureObjectId;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public String getFixNum() {
        return fixNum;
    }

    public String getImgNote() {
        return imgNote;
    }

    public String getNote() {
        return note;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public String getRecommendedRepairman() {
        return recommendedRepairman;
    }

    public String getRecommendedRepairmanId() {
        return recommendedRepairmanId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public void setBadStartTime(String badStartTime) {
        this.badStartTime = badStartTime;
    }

    public void setEmergencyDegree(String emergencyDegree) {
        this.emergencyDegree = emergencyDegree;
    }

    public void setEmergencyDegreeId(String emergencyDegreeId) {
        this.emergencyDegreeId = emergencyDegreeId;
    }

    public void setErrorMold(String errorMold) {
        this.errorMold = errorMold;
    }

    public void setErrorMoldId(String errorMoldId) {
        this.errorMoldId = errorMoldId;
    }

    public void setExpectRepairEndTime(String expectRepairEndTime) {
        this.expectRepairEndTime = expectRepairEndTime;
    }

    public void setFailureObject(String failureObject) {
        this.failureObject = failureObject;
    }

    public void setFailureObjectId(String failureObjectId) {
        this.failureObjectId = failureObjectId;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    public void setFixNum(String fixNum) {
        this.fixNum = fixNum;
    }

    public void setImgNote(String imgNote) {
        this.imgNote = imgNote;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setRecommendedRepairman(String recommendedRepairman) {
        this.recommendedRepairman = recommendedRepairman;
    }

    public void setRecommendedRepairmanId(String recommendedRepairmanId) {
        this.recommendedRepairmanId = recommendedRepairmanId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
