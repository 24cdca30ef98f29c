/*
 * Holds one defect line: the defect's id, number and label, its own id, a standard number, a
 * record flag and four quantity values. Every value is a string, quantities included, so any
 * arithmetic needs parsing by the caller. UnqualifiedConclusionsDetailEntity and the check section
 * of UnqualifiedDetailEntity both use it as a list element.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

public class BadQualifyResultEntity {
    private String id;
    private String defectiveId;
    private String defectiveNum;
    private String defective;
    /**
     * The four quantity fields are transient, so Java's built-in serialization skips them, as does
     * any serializer that honors the modifier. The other six fields are not marked.
     */
    private transient String badQty;
    private String standNum;
    private transient String editBadQty;
    private transient String editGoodQty;
    private transient String goodQty;
    private String recordFlag;

    /**
     * Returns null until setBadQty is called. No default, parsing or check is applied to the
     * quantity text.
     */
    public String getBadQty() {
        return badQty;
    }

    public String getDefective() {
        return defective;
    }

    public String getDefectiveId() {
        return defectiveId;
    }

    public String getDefectiveNum() {
        return defectiveNum;
    }

    public String getEditBadQty() {
        return editBadQty;
    }

    public String getEditGoodQty() {
        return editGoodQty;
    }

    public String getGoodQty() {
        return goodQty;
    }

    public String getId() {
        return id;
    }

    public String getRecordFlag() {
        return recordFlag;
    }

    public String getStandNum() {
        return standNum;
    }

    public void setBadQty(String badQty) {
        this.badQty = badQty;
    }

    public void setDefective(String defective) {
        this.defective = defective;
    }

    public void setDefectiveId(String defectiveId) {
        this.defectiveId = defectiveId;
    }

    public void setDefectiveNum(String defectiveNum) {
        this.defectiveNum = defectiveNum;
    }

    public void setEditBadQty(String editBadQty) {
        this.editBadQty = editBadQty;
    }

    public void setEditGoodQty(String editGoodQty) {
        this.editGoodQty = editGoodQty;
    }

    public void setGoodQty(String goodQty) {
        this.goodQty = goodQty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecordFlag(String recordFlag) {
        this.recordFlag = recordFlag;
    }

    public void setStandNum(String standNum) {
        this.standNum = standNum;
    }
}
