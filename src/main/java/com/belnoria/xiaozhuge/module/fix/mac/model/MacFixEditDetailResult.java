/*
 * Carries the editable fields of one repair record as plain properties; each setter overwrites its
 * field unchecked, and each getter returns the field as stored. Most values, including times and
 * cost, are text. isSuspend is the only boolean and is false until set, while every other field
 * starts null. The helpFixMan and customs lists are held by reference, and helpFixMan uses this
 * class's own nested FixManEntity.
 */
package com.belnoria.xiaozhuge.module.fix.mac.model;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.List;

public class MacFixEditDetailResult {
    private String recordId;
    private String systemType;
    /**
     * fixDeviceId, fixDeviceName and fixDeviceSN are set independently, and nothing here keeps
     * them consistent with one another.
     */
    private String fixDeviceId;
    private String fixDeviceName;
    private String fixDeviceSN;
    private String mainFixMan;
    private String mainFixManId;
    private String fixStartTime;
    private String fixEndTime;
    private String fixCase;
    private String note;
    private String fixObjId;
    private String fixObj;
    private String questionType;
    private String questionTypeId;
    /**
     * fixResultId and fixResultName form a pair that callers must update together, since each
     * setter changes only its own field.
     */
    private String fixResultId;
    private String fixResultName;
    private String cost;
    /**
     * A primitive boolean, so it reads false rather than null when never set; its accessors are
     * isSuspend and setSuspend.
     */
    private boolean isSuspend;
    private String fixImg;
    /**
     * Typed with MacFixEditDetailResult.FixManEntity, which is not interchangeable with the
     * same-named nested class in MacFixBaseInfoResult.
     */
    private List<FixManEntity> helpFixMan;
    private List<CustomDataEntity> customs;

    public String getCost() {
        return cost;
    }

    /**
     * Returns the stored list itself, so edits through the result change this object; it is null
     * if never set.
     */
    public List<CustomDataEntity> getCustoms() {
        return customs;
    }

    public String getFixCase() {
        return fixCase;
    }

    public String getFixDeviceId() {
        return fixDeviceId;
    }

    public String getFixDeviceName() {
        return fixDeviceName;
    }

    public String getFixDeviceSN() {
        return fixDeviceSN;
    }

    public String getFixEndTime() {
        return fixEndTime;
    }

    public String getFixImg() {
        return fixImg;
    }

    public String getFixObj() {
        return fixObj;
    }

    public String getFixObjId() {
        return fixObjId;
    }

    public String getFixResultId() {
        return fixResultId;
    }

    public String getFixResultName() {
        return fixResultName;
    }

    public String getFixStartTime() {
        return fixStartTime;
    }

    /**
     * Returns the list reference held in the field rather than a copy; the result is null when
     * setHelpFixMan was never called.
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

    public String getRecordId() {
        return recordId;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * Returns false for a new instance, so an unset value cannot be told apart from an explicit
     * false.
     */
    public boolean isSuspend() {
        return isSuspend;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCustoms(List<CustomDataEntity> customs) {
        this.customs = customs;
    }

    public void setFixCase(String fixCase) {
        this.fixCase = fixCase;
    }

    public void setFixDeviceId(String fixDeviceId) {
        this.fixDeviceId = fixDeviceId;
    }

    public void setFixDeviceName(String fixDeviceName) {
        this.fixDeviceName = fixDeviceName;
    }

    public void setFixDeviceSN(String fixDeviceSN) {
        this.fixDeviceSN = fixDeviceSN;
    }

    public void setFixEndTime(String fixEndTime) {
        this.fixEndTime = fixEndTime;
    }

    public void setFixImg(String fixImg) {
        this.fixImg = fixImg;
    }

    public void setFixObj(String fixObj) {
        this.fixObj = fixObj;
    }

    public void setFixObjId(String fixObjId) {
        this.fixObjId = fixObjId;
    }

    public void setFixResultId(String fixResultId) {
        this.fixResultId = fixResultId;
    }

    public void setFixResultName(String fixResultName) {
        this.fixResultName = fixResultName;
    }

    public void setFixStartTime(String fixStartTime) {
        this.fixStartTime = fixStartTime;
    }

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

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * The parameter shares the field's name, so the this qualifier is needed; without it the
     * assignment would change only the parameter.
     */
    public void setSuspend(boolean isSuspend) {
        this.isSuspend = isSuspend;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    /**
     * Static nested class with only the implicit constructor; both fields start null, and each
     * setter changes only its own field.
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
}
