/*
 * Holds the details of one mold repair record as plain text values with paired getters and
 * setters, with no parsing or validation, so times, cost and IDs stay Strings exactly as they were
 * set. Assisting repair staff are a list of the nested FixManEntity id-and-name pairs, and custom
 * fields are a list of CustomDataEntity. Setters store the given list references directly, so the
 * caller and this object share the same list instance.
 */
package com.belnoria.xiaozhuge.module.fix.mold.model;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.List;

/**
 * Mutable bean whose fields start as null and stay null until their setter runs, so any reader of
 * a getter must handle null, including the two list getters.
 */
public class SimpleMoldFixDetailResult {

    /**
     * 报修开始时间
     */
    private String badStartTime;
    /**
     * 维修费用
     */
    private String cost;
    /**
     * 自定义
     */
    private List<CustomDataEntity> customs;
    /**
     * 紧急度名称
     */
    private String emergencyDegree;
    /**
     * 紧急度ID
     */
    private String emergencyDegreeId;
    /**
     * 故障描述
     */
    private String faultDescription;
    /**
     * 维修结束图片
     */
    private String fixEndImg;
    /**
     * 维修结束时间
     */
    private String fixEndTime;
    /**
     * 维修图片
     */
    private String fixImg;
    /**
     * 维修模具ID
     */
    private String fixMoldId;
    /**
     * 维修模具名称
     */
    private String fixMoldName;
    /**
     * 维修编号
     */
    private String fixNum;
    /**
     * 维修对象名称
     */
    private String fixObj;
    /**
     * 维修对象ID
     */
    private String fixObjId;
    /**
     * 解决方案
     */
    private String fixProgramme;
    /**
     * 维修记录ID
     */
    private String fixRecordId;
    /**
     * 维修结果
     */
    private String fixResult;
    /**
     * 维修结果ID
     */
    private String fixResultId;
    /**
     * 维修开始时间
     */
    private String fixStartTime;
    /**
     * 帮助维修人员
     */
    private List<FixManEntity> helpFixMan;
    /**
     * 主维修人员
     */
    private String mainFixMan;
    /**
     * 主维修人员ID
     */
    private String mainFixManId;
    /**
     * 备注描述
     */
    private String note;
    /**
     * 问题类型名称
     */
    private String questionType;
    /**
     * 问题类型ID
     */
    private String questionTypeId;
    /**
     * 更换零件
     */
    private String sparePartInformation;

    /**
     * Returned as the raw String that was set; no date format is enforced here, so callers that
     * compare times must parse it themselves.
     */
    public String getBadStartTime() {
        return badStartTime;
    }

    /**
     * Cost is kept as text, so arithmetic on it needs a parse step, and a non-numeric value passes
     * through this class unchanged.
     */
    public String getCost() {
        return cost;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this object.
     */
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

    public String getFixEndImg() {
        return fixEndImg;
    }

    public String getFixEndTime() {
        return fixEndTime;
    }

    public String getFixImg() {
        return fixImg;
    }

    public String getFixMoldId() {
        return fixMoldId;
    }

    public String getFixMoldName() {
        return fixMoldName;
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

    public String getFixRecordId() {
        return fixRecordId;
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
     * Same shared-list rule as the custom fields: null when never set, otherwise the very list
     * handed to the setter.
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

    public void setBadStartTime(String badStartTime) {
        this.badStartTime = badStartTime;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Stores the reference as given; a later change to the caller's list changes this record's
     * custom fields too.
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

    public void setFixEndImg(String fixEndImg) {
        this.fixEndImg = fixEndImg;
    }

    public void setFixEndTime(String fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    public void setFixImg(String fixImg) {
        this.fixImg = fixImg;
    }

    public void setFixMoldId(String fixMoldId) {
        this.fixMoldId = fixMoldId;
    }

    public void setFixMoldName(String fixMoldName) {
        this.fixMoldName = fixMoldName;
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
     * Keeps the caller's list object, so adding or removing helpers afterwards alters this record
     * as well.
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

    /**
     * Static nested type, so it can be created and filled without an enclosing detail result,
     * which is how list elements for helpFixMan are built.
     */
    public static class FixManEntity {
        /**
         * Both values are independent Strings; nothing ties the id to the name, so a record can
         * carry one without the other.
         */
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
