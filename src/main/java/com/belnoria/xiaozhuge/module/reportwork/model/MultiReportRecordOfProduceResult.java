/*
 * Builds a two-level tree for an expandable list using the BaseRecyclerViewAdapterHelper node
 * classes. Each MultiReportRecordOfProduceResult is a parent row naming a product, plan and
 * macName, and its group list holds the GroupEntity rows beneath it. The adapter reaches the
 * children through getChildNode, which returns that same group list, so setting group decides what
 * appears under a parent. GroupEntity returns null from getChildNode, which makes each one a leaf.
 * Expansion state comes from BaseExpandNode, not from any field declared here.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

public class MultiReportRecordOfProduceResult extends BaseExpandNode {

    /**
     * 品名
     */
    private String            productName;
    private String            planNo;
    private String            macName;
    private List<GroupEntity> group;

    /**
     * Declared with a raw List. The list returned is group itself, so getChildNode and getGroup
     * share one object, and changes made through either are seen by both.
     */
    @Nullable
    @Override
    public List getChildNode() {
        return group;
    }

    public List<GroupEntity> getGroup() {
        return group;
    }

    public String getMacName() {
        return macName;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Negates CollectionUtils.isEmpty applied to group, giving callers a yes-or-no answer without
     * inspecting getChildNode themselves.
     */
    public boolean hasSubItem() {
        return !CollectionUtils.isEmpty(group);
    }

    /**
     * Replacing group changes what getChildNode, getGroup and hasSubItem report from the next call
     * on.
     */
    public void setGroup(List<GroupEntity> group) {
        this.group = group;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * A leaf row for one entry under a parent. It extends BaseNode rather than BaseExpandNode, so
     * it carries no expansion state of its own.
     */
    public static class GroupEntity extends BaseNode {
        private String checkPerson;

        /**
         * checkStatus, the counts and the times are all Strings, so any numeric or date comparison
         * requires parsing by the caller.
         */
        private String        checkStatus;
        private String        checkStatusDesc;
        private String        checkTime;
        private String        qualifiedData;
        /**
         * reportQualifiedQty and qualifiedData are separate fields, and nothing here ties one to
         * the other.
         */
        private String        reportQualifiedQty;
        private String        reportingTime;
        private String        entryMode;
        private String        qtyDefectiveProducts;
        private String        qtyRepositories;
        private String        recordId;
        private String        productionPersonnel;
        private String        taskNumber;

        private String        reportPerson;

        public String getCheckPerson() {
            return checkPerson;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public String getCheckStatusDesc() {
            return checkStatusDesc;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public String getEntryMode() {
            return entryMode;
        }

        public String getProductionPersonnel() {
            return productionPersonnel;
        }

        public String getQtyDefectiveProducts() {
            return qtyDefectiveProducts;
        }

        public String getQtyRepositories() {
            return qtyRepositories;
        }

        public String getQualifiedData() {
            return qualifiedData;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getReportPerson() {
            return reportPerson;
        }

        public String getReportQualifiedQty() {
            return reportQualifiedQty;
        }

        public String getReportingTime() {
            return reportingTime;
        }

        public String getTaskNumber() {
            return taskNumber;
        }

        public void setCheckPerson(String checkPerson) {
            this.checkPerson = checkPerson;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setCheckStatusDesc(String checkStatusDesc) {
            this.checkStatusDesc = checkStatusDesc;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public void setEntryMode(String entryMode) {
            this.entryMode = entryMode;
        }

        public void setProductionPersonnel(String productionPersonnel) {
            this.productionPersonnel = productionPersonnel;
        }

        public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
            this.qtyDefectiveProducts = qtyDefectiveProducts;
        }

        public void setQtyRepositories(String qtyRepositories) {
            this.qtyRepositories = qtyRepositories;
        }

        public void setQualifiedData(String qualifiedData) {
            this.qualifiedData = qualifiedData;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setReportPerson(String reportPerson) {
            this.reportPerson = reportPerson;
        }

        public void setReportQualifiedQty(String reportQualifiedQty) {
            this.reportQualifiedQty = reportQualifiedQty;
        }

        public void setReportingTime(String reportingTime) {
            this.reportingTime = reportingTime;
        }

        public void setTaskNumber(String taskNumber) {
            this.taskNumber = taskNumber;
        }

        /**
         * Returning null marks this node as having no children, so the tree stops at two levels.
         */
        @Override
        public List getChildNode() {
            return null;
        }
    }
}
