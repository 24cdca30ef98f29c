/*
 * Holds the full detail of one repair record as plain mutable properties, grouped into device,
 * application, check, repair, reassignment and spare-part data. Each setter overwrites its field
 * with no checks, and each getter returns the field as last set. Every field is a reference type,
 * so every field is null until set, and empty strings are kept as given. Times, cost and flag-like
 * values such as isMonitor are stored as text and not parsed. The nested FixManEntity pairs an id
 * with a name for each entry of helpFixMan.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.List;

/**
 * Declares no constructor, so only the implicit no-argument one exists, and values enter only
 * through the setters. It overrides neither equals nor hashCode, so two instances holding the same
 * values are still unequal under equals.
 */
public class MacFixBaseInfoResult {

    /**
     * recordId and deviceId are stored apart from the display strings number and deviceName, and
     * nothing here checks that they match.
     */
    private String recordId;
    private String number;
    private String systemType;
    private String deviceId;
    private String deviceName;

    /**
     * 申请维修信息
     */
    private String applyErrorObj;
    /**
     * Each name field in this group has a matching Id field, as applyErrorObj has applyErrorObjId
     * and applyMan has applyManId. The setters change only one field at a time, so a caller that
     * changes one must also set the other or the pair will disagree.
     */
    private String applyErrorObjId;
    private String applyErrorView;
    private String applyFixImg;
    private String applyMan;
    private String applyManId;
    /**
     * Stored as the text it arrives in; no date parsing happens here, so ordering or comparing
     * times is left to callers.
     */
    private String applyTime;

    /**
     * 指派检查人
     */
    private String checkPerson;

    /**
     * 维修检查信息
     */
    private String checkMan;
    private String checkNote;
    private String checkResult;
    private String checkTime;

    /**
     * 维修信息
     */
    private String completionTime;
    /**
     * Kept as a String, so any arithmetic needs parsing by the caller, and a null or non-numeric
     * value passes through unchanged.
     */
    private String cost;
    private List<CustomDataEntity> customs;
    private String estimateTime;
    private String fixEndTime;
    private String fixNum;
    private String fixObj;
    private String fixObjId;
    private String fixProcessDesc;
    private String fixQuestionType;
    /**
     * fixQuestionType and fixQuestionTypeId, like questionType and questionTypeId below, are
     * independent fields, and setting one leaves its partner as it was.
     */
    private String fixQuestionTypeId;
    private String fixResult;
    private String fixStartTime;
    private String fixStatus;
    /**
     * Uses this class's own nested FixManEntity, which is a different type from
     * MacFixEditDetailResult.FixManEntity even though both carry the same two fields, so a list of
     * one cannot be assigned to the other.
     */
    private List<FixManEntity> helpFixMan;
    private String imgNote;
    /**
     * A String rather than a boolean, as are isExit and isAcceptAssign, so their accessors are
     * getIsMonitor, getIsExit and getIsAcceptAssign and callers compare the text themselves.
     */
    private String isMonitor;
    private String mainFixMan;
    /**
     * mainFixMan and mainFixManId are set separately, so changing the main fix man means calling
     * both setters.
     */
    private String mainFixManId;
    private String note;
    private String picUrl;
    private String questionType;
    private String questionTypeId;
    private String recommendFixMan;
    /**
     * recommendFixManId pairs with recommendFixMan above, and the two are updated independently.
     */
    private String recommendFixManId;

    private String isExit;

    private String badStartTime;
    /**
     * backReason and backReason2 are two independent fields with their own accessors, and neither
     * setter touches the other.
     */
    private String backReason;

    /**
     * 重新指派人
     */
    private String assignMan;

    /**
     * Separate from assignMan above; the two are read and written independently.
     */
    private String assignFixMan;

    /**
     * 重新指派原因
     */
    private String refuseReason;

    /**
     * 是否接受了指派
     */
    private String isAcceptAssign;
    private String backReason2;
    /**
     * 备件信息
     */
    private String sparePartInformation;

    public String getApplyErrorObj() {
        return applyErrorObj;
    }

    public String getApplyErrorObjId() {
        return applyErrorObjId;
    }

    public String getApplyErrorView() {
        return applyErrorView;
    }

    public String getApplyFixImg() {
        return applyFixImg;
    }

    public String getApplyMan() {
        return applyMan;
    }

    public String getApplyManId() {
        return applyManId;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAssignFixMan() {
        return assignFixMan;
    }

    public String getAssignMan() {
        return assignMan;
    }

    public String getBackReason() {
        return backReason;
    }

    public String getBackReason2() {
        return backReason2;
    }

    public String getBadStartTime() {
        return badStartTime;
    }

    public String getCheckMan() {
        return checkMan;
    }

    public String getCheckNote() {
        return checkNote;
    }

    public String getCheckPerson() {
        return checkPerson;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCompletionTime() {
        return completionTime;
    }

    public String getCost() {
        return cost;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object; the result is null if setCustoms was never called.
     */
    public List<CustomDataEntity> getCustoms() {
        return customs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEstimateTime() {
        return estimateTime;
    }

    public String getFixEndTime() {
        return fixEndTime;
    }

    public String getFixNum() {
        return fixNum;
    }

    public String getFixObj() {
        return fixObj;
    }

    public String getFixObjId() {
        return fixObjId;
    }

    public String getFixProcessDesc() {
        return fixProcessDesc;
    }

    public String getFixQuestionType() {
        return fixQuestionType;
    }

    public String getFixQuestionTypeId() {
        return fixQuestionTypeId;
    }

    public String getFixResult() {
        return fixResult;
    }

    public String getFixStartTime() {
        return fixStartTime;
    }

    public String getFixStatus() {
        return fixStatus;
    }

    /**
     * Returns the same list reference held in the field, so adding or removing entries through it
     * changes this object; the result is null when never set.
     */
    public List<FixManEntity> getHelpFixMan() {
        return helpFixMan;
    }

    public String getImgNote() {
        return imgNote;
    }

    /**
     * Named with get rather than is because the field is a String, not a boolean.
     */
    public String getIsAcceptAssign() {
        return isAcceptAssign;
    }

    public String getIsExit() {
        return isExit;
    }

    public String getIsMonitor() {
        return isMonitor;
    }

    public String getMainFixMan() {
        return mainFixMan;
    }

    public String getMainFixManId() {
        return mainFixManId;
    }

    public String getNote() {
        return note;
    }

    public String getNumber() {
        return number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public String getRecommendFixMan() {
        return recommendFixMan;
    }

    public String getRecommendFixManId() {
        return recommendFixManId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getSparePartInformation() {
        return sparePartInformation;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setApplyErrorObj(String applyErrorObj) {
        this.applyErrorObj = applyErrorObj;
    }

    public void setApplyErrorObjId(String applyErrorObjId) {
        this.applyErrorObjId = applyErrorObjId;
    }

    public void setApplyErrorView(String applyErrorView) {
        this.applyErrorView = applyErrorView;
    }

    public void setApplyFixImg(String applyFixImg) {
        this.applyFixImg = applyFixImg;
    }

    public void setApplyMan(String applyMan) {
        this.applyMan = applyMan;
    }

    public void setApplyManId(String applyManId) {
        this.applyManId = applyManId;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAssignFixMan(String assignFixMan) {
        this.assignFixMan = assignFixMan;
    }

    public void setAssignMan(String assignMan) {
        this.assignMan = assignMan;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    public void setBackReason2(String backReason2) {
        this.backReason2 = backReason2;
    }

    public void setBadStartTime(String badStartTime) {
        this.badStartTime = badStartTime;
    }

    public void setCheckMan(String checkMan) {
        this.checkMan = checkMan;
    }

    public void setCheckNote(String checkNote) {
        this.checkNote = checkNote;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Stores the caller's list reference without copying, so a later change to that list by the
     * caller also changes what getCustoms returns.
     */
    public void setCustoms(List<CustomDataEntity> customs) {
        this.customs = customs;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEstimateTime(String estimateTime) {
        this.estimateTime = estimateTime;
    }

    public void setFixEndTime(String fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    public void setFixNum(String fixNum) {
        this.fixNum = fixNum;
    }

    public void setFixObj(String fixObj) {
        this.fixObj = fixObj;
    }

    public void setFixObjId(String fixObjId) {
        this.fixObjId = fixObjId;
    }

    public void setFixProcessDesc(String fixProcessDesc) {
        this.fixProcessDesc = fixProcessDesc;
    }

    public void setFixQuestionType(String fixQuestionType) {
        this.fixQuestionType = fixQuestionType;
    }

    public void setFixQuestionTypeId(String fixQuestionTypeId) {
        this.fixQuestionTypeId = fixQuestionTypeId;
    }

    public void setFixResult(String fixResult) {
        this.fixResult = fixResult;
    }

    public void setFixStartTime(String fixStartTime) {
        this.fixStartTime = fixStartTime;
    }

    public void setFixStatus(String fixStatus) {
        this.fixStatus = fixStatus;
    }

    /**
     * Keeps the given list by reference; passing null clears the field.
     */
    public void setHelpFixMan(List<FixManEntity> helpFixMan) {
        this.helpFixMan = helpFixMan;
    }

    public void setImgNote(String imgNote) {
        this.imgNote = imgNote;
    }

    public void setIsAcceptAssign(String isAcceptAssign) {
        this.isAcceptAssign = isAcceptAssign;
    }

    public void setIsExit(String isExit) {
        this.isExit = isExit;
    }

    public void setIsMonitor(String isMonitor) {
        this.isMonitor = isMonitor;
    }

    /**
     * Leaves mainFixManId untouched, so it can still hold the previous man's id until
     * setMainFixManId is called.
     */
    public void setMainFixMan(String mainFixMan) {
        this.mainFixMan = mainFixMan;
    }

    public void setMainFixManId(String mainFixManId) {
        this.mainFixManId = mainFixManId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setRecommendFixMan(String recommendFixMan) {
        this.recommendFixMan = recommendFixMan;
    }

    public void setRecommendFixManId(String recommendFixManId) {
        this.recommendFixManId = recommendFixManId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setSparePartInformation(String sparePartInformation) {
        this.sparePartInformation = sparePartInformation;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    /**
     * Static nested class, so an instance needs no enclosing MacFixBaseInfoResult; it has only the
     * implicit no-argument constructor, and both fields start null.
     */
    public static class FixManEntity {
        private String fixManId;
        private String fixManName;

        public String getFixManId() {
            return fixManId;
        }

        public String getFixManName() {
            return fixManName;
        }

        /**
         * The id and the name are set independently, so an entry may hold one without the other.
         */
        public void setFixManId(String fixManId) {
            this.fixManId = fixManId;
        }

        public void setFixManName(String fixManName) {
            this.fixManName = fixManName;
        }
    }
}
