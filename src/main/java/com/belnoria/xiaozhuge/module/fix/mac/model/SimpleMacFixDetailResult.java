/*
 * Holds the detail of one repair record as a plain mutable bean. Each getter and setter reads or
 * writes its field directly, with no checks or conversion. Many values come as a display text plus
 * matching id pair: emergency degree, fix result, question type, fix object, device and main
 * repairer. Helpers are kept as nested FixManEntity id and name pairs, and extra fields as a
 * CustomDataEntity list. Times, cost and count are all strings, so any parsing is left to the
 * caller, and every field stays null until it is set.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.List;

public class SimpleMacFixDetailResult {

    /**
     * Reads the same fixRecordId field declared below, even though this getter sits ahead of the
     * field list.
     */
    public String getFixRecordId() {
        return fixRecordId;
    }

    /**
     * 故障开始时间
     */
    private String badStartTime;
    /**
     * Kept as text, so a blank or non-numeric cost passes through unchanged and callers must parse
     * it themselves.
     */
    private String cost;
    /**
     * Display text for the emergency degree. The setters do not keep it in step with
     * emergencyDegreeId, so change both together.
     */
    private String emergencyDegree;
    private String emergencyDegreeId;
    /**
     * 故障描述
     */
    private String faultDescription;
    private String fixProgramme;
    /**
     * Id of the repair record this detail belongs to.
     */
    private String fixRecordId;
    /**
     * Display text of the fix result, paired with fixResultId below. The two are set
     * independently.
     */
    private String fixResult;
    private String fixResultId;
    /**
     * 开始维修时间
     */
    private String fixStartTime;
    private String note;
    /**
     * Display text of the question type, paired with questionTypeId. Neither setter updates the
     * other.
     */
    private String questionType;
    private String questionTypeId;
    private String sparePartInformation;
    private String systemType;
    /**
     * 维修图片
     */
    private String fixImg;
    /**
     * 维修结束图片
     */
    private String fixEndImg;
    /**
     * Id of the fix object, paired with the display text in fixObj.
     */
    private String fixObjId;
    private String fixObj;
    /**
     * Id of the repaired device, paired with fixDeviceName. Both stay null unless set separately.
     */
    private String fixDeviceId;
    private String fixDeviceName;
    /**
     * Kept as a string, so no numeric range is enforced here.
     */
    private String fixNum;
    /**
     * Display name of the main repairer, paired with mainFixManId. Additional helpers live in
     * helpFixMan instead.
     */
    private String mainFixMan;
    private String mainFixManId;
    private String fixEndTime;
    /**
     * Helpers on this repair, one FixManEntity each. It is null until set, not an empty list.
     */
    private List<FixManEntity> helpFixMan;
    /**
     * 自定义字段
     */
    private List<CustomDataEntity> customs;

    public String getBadStartTime() {
        return badStartTime;
    }

    public String getCost() {
        return cost;
    }

    public List<CustomDataEntity> getCustoms() {
        return customs;
    }

    public String getEmergencyDegree() {
        return emergencyDegree;
    }

    public String getEmergencyDegreeId() {
        return emergencyDegreeId;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public String getFixDeviceId() {
        return fixDeviceId;
    }

    public String getFixDeviceName() {
        return fixDeviceName;
    }

    public String getFixEndImg() {
        return fixEndImg;
    }

    public String getFixEndTime() {
        return fixEndTime;
    }

    public String getFixImg() {
        return fixImg;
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

    public String getFixProgramme() {
        return fixProgramme;
    }

    public String getFixResult() {
        return fixResult;
    }

    public String getFixResultId() {
        return fixResultId;
    }

    public String getFixStartTime() {
        return fixStartTime;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public List<FixManEntity> getHelpFixMan() {
        return helpFixMan;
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

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public String getSparePartInformation() {
        return sparePartInformation;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setBadStartTime(String badStartTime) {
        this.badStartTime = badStartTime;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list are seen
     * through getCustoms.
     */
    public void setCustoms(List<CustomDataEntity> customs) {
        this.customs = customs;
    }

    public void setEmergencyDegree(String emergencyDegree) {
        this.emergencyDegree = emergencyDegree;
    }

    public void setEmergencyDegreeId(String emergencyDegreeId) {
        this.emergencyDegreeId = emergencyDegreeId;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    public void setFixDeviceId(String fixDeviceId) {
        this.fixDeviceId = fixDeviceId;
    }

    public void setFixDeviceName(String fixDeviceName) {
        this.fixDeviceName = fixDeviceName;
    }

    public void setFixEndImg(String fixEndImg) {
        this.fixEndImg = fixEndImg;
    }

    public void setFixEndTime(String fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    public void setFixImg(String fixImg) {
        this.fixImg = fixImg;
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

    public void setFixProgramme(String fixProgramme) {
        this.fixProgramme = fixProgramme;
    }

    public void setFixRecordId(String fixRecordId) {
        this.fixRecordId = fixRecordId;
    }

    public void setFixResult(String fixResult) {
        this.fixResult = fixResult;
    }

    public void setFixResultId(String fixResultId) {
        this.fixResultId = fixResultId;
    }

    public void setFixStartTime(String fixStartTime) {
        this.fixStartTime = fixStartTime;
    }

    /**
     * Stores the given list reference as is. Passing null clears the helpers back to the unset
     * state.
     */
    public void setHelpFixMan(List<FixManEntity> helpFixMan) {
        this.helpFixMan = helpFixMan;
    }

    public void setMainFixMan(String mainFixMan) {
        this.mainFixMan = mainFixMan;
    }

    public void setMainFixManId(String mainFixManId) {
        this.mainFixManId = mainFixManId;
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

    public void setSparePartInformation(String sparePartInformation) {
        this.sparePartInformation = sparePartInformation;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    /**
     * One helper person, as an id and display name pair. Used only as elements of helpFixMan.
     */
    public static class FixManEntity {
        private String personId;
        private String personName;

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }
    }
}
