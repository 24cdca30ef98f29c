/*
 * Mutable bean for the detail of one quality inspection. It holds identifiers for the plan, task,
 * process, template and device, product fields, done and total counts, a chosen conclusion, and
 * three lists: custom items, optional conclusions and root check item groups. Every field has a
 * plain setter and getter with no validation or conversion. The nested OptionalConclusionEntity
 * describes each entry of the optional conclusion list.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import java.util.List;

public class QualityInspectionDetailResult {
    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list, or to
     * the list returned by getCustom, show up on this object. setOptionalConclusion and
     * setRootNodeCheckItemGroup behave the same way.
     */
    public void setCustom(List<QualityInspectionItemEntity> custom) {
        this.custom = custom;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    /**
     * The counts are primitive ints, so they read 0 when never set rather than null. Nothing in
     * this class relates the done count to the total.
     */
    public void setInspectionDoneCount(int inspectionDoneCount) {
        this.inspectionDoneCount = inspectionDoneCount;
    }

    public void setInspectionTotalCount(int inspectionTotalCount) {
        this.inspectionTotalCount = inspectionTotalCount;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setOptionalConclusion(List<OptionalConclusionEntity> optionalConclusion) {
        this.optionalConclusion = optionalConclusion;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProductColour(String productColour) {
        this.productColour = productColour;
    }

    public void setProductIndex(String productIndex) {
        this.productIndex = productIndex;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public void setRootNodeCheckItemGroup(List<SendCheckItemEntity> rootNodeCheckItemGroup) {
        this.rootNodeCheckItemGroup = rootNodeCheckItemGroup;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateIdId(String templateIdId) {
        this.templateIdId = templateIdId;
    }

    public void setTimeInspection(String timeInspection) {
        this.timeInspection = timeInspection;
    }

    public void setTypeInspection(String typeInspection) {
        this.typeInspection = typeInspection;
    }

    /**
     * String and List fields that are never set stay null, so their getters can return null. Code
     * that iterates getCustom, getOptionalConclusion or getRootNodeCheckItemGroup needs a null
     * check.
     */
    private String checkType;
    /**
     * conclusionId and conclusionName are independent fields. No link between them, or to any
     * entry in optionalConclusion, is enforced, so code that changes one should set the other too.
     */
    private String conclusionId;
    private String conclusionName;
    private List<QualityInspectionItemEntity> custom;
    private String deviceName;
    private String imgKey;
    private int inspectionDoneCount;
    private int inspectionTotalCount;
    /**
     * Kept as a String rather than a boolean, and its value is not interpreted anywhere in this
     * class.
     */
    private String invalid;
    private String macId;
    private List<OptionalConclusionEntity> optionalConclusion;
    private String planNo;
    private String processId;
    private String processName;
    private String productColour;
    private String productIndex;
    private String productName;
    private String productNo;
    private String remarks;
    private String reviewType;
    private List<SendCheckItemEntity> rootNodeCheckItemGroup;
    private String taskNo;
    private String templateId;
    private String templateIdId;
    private String timeInspection;
    private String typeInspection;

    public String getCheckType() {
        return checkType;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public List<QualityInspectionItemEntity> getCustom() {
        return custom;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImgKey() {
        return imgKey;
    }

    public int getInspectionDoneCount() {
        return inspectionDoneCount;
    }

    public int getInspectionTotalCount() {
        return inspectionTotalCount;
    }

    public String getInvalid() {
        return invalid;
    }

    public String getMacId() {
        return macId;
    }

    public List<OptionalConclusionEntity> getOptionalConclusion() {
        return optionalConclusion;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProductColour() {
        return productColour;
    }

    public String getProductIndex() {
        return productIndex;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getReviewType() {
        return reviewType;
    }

    public List<SendCheckItemEntity> getRootNodeCheckItemGroup() {
        return rootNodeCheckItemGroup;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateIdId() {
        return templateIdId;
    }

    public String getTimeInspection() {
        return timeInspection;
    }

    public String getTypeInspection() {
        return typeInspection;
    }

    /**
     * Represents one selectable conclusion for the whole inspection: an id, a display name, and
     * the two extra strings bgType and typeValue. It has the same four fields as
     * QualityInspectionItemDetailResult.ListOptConclusionsEntity but does not extend DropdownItem,
     * so it must be converted before it can be used where that type is expected.
     */
    public static class OptionalConclusionEntity {
        public String getBgType() {
            return bgType;
        }

        public String getConclusionId() {
            return conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
        }

        public String getTypeValue() {
            return typeValue;
        }

        public void setBgType(String bgType) {
            this.bgType = bgType;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }

        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
        }

        /**
         * Declared after the accessors, and each stays null until set.
         */
        private String bgType;
        private String conclusionId;
        private String conclusionName;
        private String typeValue;

    }
}
