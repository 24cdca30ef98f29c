/*
 * Gathers everything known about one mold repair record in a single object: application,
 * assignment, the repair itself, checking, sending back, helper fixers and trial results. Most
 * values are strings, including times, cost and the is-named markers. Three parts are lists:
 * custom data entries, helper fixers as FixManEntity and trial outcomes as TrialInfo. Setters
 * store references as given and getters return the same references, so a list passed in or read
 * out is shared with the caller. Nothing is validated or derived, and any field may be null when
 * the source omitted it.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.List;

public class MoldFixBaseInfoResult {

    /**
     * The error object is held as label applyErrorObj with id applyErrorObjId. No setter touches
     * both, so a caller must keep them paired.
     */
    private String applyErrorObj;
    private String applyErrorObjId;
    /**
     * Record identifier; nothing here checks that it matches any other id in the object.
     */
    private String recordId;
    private String applyErrorView;

    /**
     * Image string for the application, held apart from picUrl and imgNote; the class never copies
     * one into another.
     */
    private String applyFixImg;
    private String assignFixMan;
    private String assignMan;

    private String badStartTime;

    /**
     * Completion, estimate, and fix start and end times are all plain strings, so comparing or
     * formatting them needs parsing elsewhere.
     */
    private String completionTime;
    /**
     * Cost is a string, so no arithmetic or rounding happens in this class, and any number format
     * from the source is kept as is.
     */
    private String cost;
    /**
     * List of custom data entries, stored by reference. setCustoms does not copy it, so later
     * changes by the caller show through getCustoms.
     */
    private List<CustomDataEntity> customs;

    /**
     * 报修用户
     */
    private String applyMan;
    /**
     * 报修用户Id
     */
    private String applyManId;

    /**
     * 申请时间（报修时间）
     */
    private String applyTime;

    /**
     * 故障类型
     */
    private String fixQuestionType;
    /**
     * Id belonging to fixQuestionType. questionType and questionTypeId below form a second,
     * separate pair with no link to this one.
     */
    private String fixQuestionTypeId;

    private String estimateTime;
    private String fixEndTime;
    private String fixNum;
    /**
     * Fix object label and id, another label-and-id pair that only the caller keeps in step.
     */
    private String fixObj;
    private String fixObjId;
    private String fixProcessDesc;
    /**
     * Fix result and status are free strings; the class does not restrict them to any set of
     * values.
     */
    private String fixResult;
    private String fixStartTime;
    private String fixStatus;

    /**
     * Text kept next to the image fields; it is not joined with picUrl or applyFixImg here.
     */
    private String imgNote;

    /**
     * A string, not a boolean. getIsMonitor keeps the is prefix in the property name, so the bean
     * property is isMonitor, matching the field.
     */
    private String isMonitor;
    private String note;
    private String number;

    //报修图片
    private String picUrl;
    /**
     * Mold id and name have separate setters, so changing the mold means setting both.
     */
    private String moldId;
    private String moldName;
    private String questionType;
    private String questionTypeId;

    /**
     * The refuse reason is distinct from the two back reasons that follow, and each is stored
     * alone.
     */
    private String refuseReason;

    private String backReason;
    /**
     * Second back reason, held beside backReason with no rule linking them; either can be null
     * while the other is set.
     */
    private String backReason2;
    private String checkNote;
    /**
     * Like isMonitor, isAcceptAssign and isExit are strings whose getters keep the is prefix, so
     * their content is whatever text the source sent.
     */
    private String isAcceptAssign;
    private String isExit;
    /**
     * Spare part details in one string; no list structure is kept for them.
     */
    private String sparePartInformation;

    //CheckInfo
    private String checkMan;
    /**
     * checkMan and checkPerson are two separate strings, and neither getter falls back on the
     * other.
     */
    private String checkPerson;
    private String checkResult;
    private String checkTime;

    //EntrustFixInfo
    private List<FixManEntity> helpFixMan;
    /**
     * Main fixer label and id are set independently of the helper list, so the main fixer may also
     * appear in it.
     */
    private String mainFixMan;
    private String mainFixManId;
    /**
     * 推荐维修人
     */
    private String recommendFixMan;
    /**
     * Id paired with recommendFixMan; both are plain strings set separately.
     */
    private String recommendFixManId;

    //SingleFixInfo
    private List<TrialInfo> trialInfo;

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
     * Returns the stored list itself, not a copy, so adding to it changes this object's contents.
     */
    public List<CustomDataEntity> getCustoms() {
        return customs;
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

    public List<FixManEntity> getHelpFixMan() {
        return helpFixMan;
    }

    public String getImgNote() {
        return imgNote;
    }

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

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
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

    public List<TrialInfo> getTrialInfo() {
        return trialInfo;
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

    public void setCustoms(List<CustomDataEntity> customs) {
        this.customs = customs;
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
     * Keeps the given list reference; passing null clears the helpers.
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

    public void setMainFixMan(String mainFixMan) {
        this.mainFixMan = mainFixMan;
    }

    public void setMainFixManId(String mainFixManId) {
        this.mainFixManId = mainFixManId;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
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

    public void setTrialInfo(List<TrialInfo> trialInfo) {
        this.trialInfo = trialInfo;
    }

    /**
     * Pairs one fixer's id with a name. It is used for the helper list, while the main fixer is
     * held as flat fields instead.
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

        public void setFixManId(String fixManId) {
            this.fixManId = fixManId;
        }

        public void setFixManName(String fixManName) {
            this.fixManName = fixManName;
        }
    }

    /**
     * One trial outcome. result, resultId and resultName are three independent strings, and no
     * method picks one over another for display.
     */
    public static class TrialInfo {
        private String result;
        private String resultId;
        private String resultName;

        public String getResult() {
            return result;
        }

        public String getResultId() {
            return resultId;
        }

        public String getResultName() {
            return resultName;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setResultId(String resultId) {
            this.resultId = resultId;
        }

        public void setResultName(String resultName) {
            this.resultName = resultName;
        }
    }
}
