/*
 * Groups one conclusion record: its ids and name, a note, and lists of custom ConclusionItemEntity
 * fields, optional choices, linked files and pictures. Unlike ConclusionItemEntity, it is neither
 * Parcelable nor Serializable, and each list stays null until its setter is called.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import java.util.List;

public class TrialMoldConclusionEntity {

    private String conclusionId;
    private String conclusionName;
    /**
     * Each entry has its own swapChooseConclusionType that can rewrite CHOOSE to CHOOSE_FIXED;
     * nothing in this class calls it.
     */
    private List<ConclusionItemEntity> custom;
    private String itemId;
    private List<TrialMoldDetailEntity.AttachFileEntity> linkFile;
    private String note;
    private List<OptionalConclusionEntity> optionalConclusion;
    private List<PicsEntity> pics;

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public List<ConclusionItemEntity> getCustom() {
        return custom;
    }

    public String getItemId() {
        return itemId;
    }

    public List<TrialMoldDetailEntity.AttachFileEntity> getLinkFile() {
        return linkFile;
    }

    public String getNote() {
        return note;
    }

    public List<OptionalConclusionEntity> getOptionalConclusion() {
        return optionalConclusion;
    }

    public List<PicsEntity> getPics() {
        return pics;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setCustom(List<ConclusionItemEntity> custom) {
        this.custom = custom;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLinkFile(List<TrialMoldDetailEntity.AttachFileEntity> linkFile) {
        this.linkFile = linkFile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOptionalConclusion(List<OptionalConclusionEntity> optionalConclusion) {
        this.optionalConclusion = optionalConclusion;
    }

    public void setPics(List<PicsEntity> pics) {
        this.pics = pics;
    }

    /**
     * Holds only an ossKey string per picture. It is a separate type from the PicsEntity nested in
     * TrialMoldConclusionItemDetailEntity, even though both have the same shape.
     */
    public static class PicsEntity {
        private String ossKey;

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }
    }
}
