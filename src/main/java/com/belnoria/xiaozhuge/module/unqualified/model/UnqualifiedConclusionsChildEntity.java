/*
 * Holds one recorded conclusion: its name and content with their ids, the creating user's id and
 * name, the creation time as text, a required flag, a remark and a list of
 * TrialMoldDetailEntity.AttachFileEntity items. It has getters and setters only and does no
 * checking. Every field starts as null or false.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;

import java.util.List;

public class UnqualifiedConclusionsChildEntity {
    private String conclusionContent;

    private String conclusionContentId;

    private String conclusionId;

    private String conclusionName;

    private String conclusionNameId;

    private String createTime;

    private String createUserId;

    private String createUserName;

    /**
     * A boolean here, while DeptResultEntity keeps its isMust as a string, so values moving
     * between the two classes need a conversion.
     */
    private boolean isMust;

    /**
     * Reuses the attachment element type from the testmold module. It stays null unless
     * setLinkFile is called, so readers must allow for a missing list.
     */
    private List<TrialMoldDetailEntity.AttachFileEntity> linkFile;

    private String remark;

    public String getConclusionContent() {
        return conclusionContent;
    }

    public String getConclusionContentId() {
        return conclusionContentId;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public String getConclusionNameId() {
        return conclusionNameId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public List<TrialMoldDetailEntity.AttachFileEntity> getLinkFile() {
        return linkFile;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Follows the JavaBeans boolean pattern, so bean-style tools see isMust and setMust as a
     * property named must, not isMust.
     */
    public boolean isMust() {
        return isMust;
    }

    public void setConclusionContent(String conclusionContent) {
        this.conclusionContent = conclusionContent;
    }

    public void setConclusionContentId(String conclusionContentId) {
        this.conclusionContentId = conclusionContentId;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setConclusionNameId(String conclusionNameId) {
        this.conclusionNameId = conclusionNameId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setLinkFile(List<TrialMoldDetailEntity.AttachFileEntity> linkFile) {
        this.linkFile = linkFile;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
