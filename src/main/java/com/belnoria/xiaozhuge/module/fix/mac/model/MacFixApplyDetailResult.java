/*
 * Mutable bean of eighteen String fields with plain getters and setters, and no booleans, numbers
 * or logic. Several values come in pairs of a text field and a matching Id field: emergencyDegree,
 * errorDevice, failureObject, questionType and recommendedRepairman. Each half of a pair is set on
 * its own, so the class never keeps a label in line with its id.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

public class MacFixApplyDetailResult {
    private String applyName;
    /**
     * badStartTime and expectRepairEndTime are plain text. Nothing here parses them or checks that
     * one comes before the other.
     */
    private String badStartTime;
    private String emergencyDegree;
    /**
     * The id is text, not a number, so it is stored and returned exactly as given. Setting
     * emergencyDegree does not touch this field, and setting this field does not touch
     * emergencyDegree.
     */
    private String emergencyDegreeId;
    private String errorDevice;
    private String errorDeviceId;
    private String expectRepairEndTime;
    private String failureObject;
    private String failureObjectId;
    private String faultDescription;
    /**
     * Held as a String, so no numeric range or format is enforced. Values such as leading zeros
     * survive unchanged.
     */
    private String fixNum;
    private String imgNote;
    private String questionType;
    private String questionTypeId;
    private String recommendedRepairman;
    private String recommendedRepairmanId;
    /**
     * Also appears, always as a String, in DeviceFixBackResult, DeviceFixIngListResult,
     * DeviceWaitFixListResult, EndDeviceFixListResult and GetCheckDeviceFixListEntity. Values can
     * be copied across those classes without conversion.
     */
    private String recordId;
    private String systemType;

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

    public String getErrorDevice() {
        return errorDevice;
    }

    public String getErrorDeviceId() {
        return errorDeviceId;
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

    public String getSystemType() {
        return systemType;
    }

    /**
     * Copies the argument straight into the field, accepting null and empty strings. The same
     * holds for every setter in this class.
     */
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

    public void setErrorDevice(String errorDevice) {
        this.errorDevice = errorDevice;
    }

    public void setErrorDeviceId(String errorDeviceId) {
        this.errorDeviceId = errorDeviceId;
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

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
