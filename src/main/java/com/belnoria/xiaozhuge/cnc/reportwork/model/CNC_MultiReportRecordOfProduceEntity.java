/*
 * Builds a two-level tree for the adapter library's node classes. Each outer node carries macName,
 * planNo, processType and productName, plus a group list of GroupEntity rows. getChildNode hands
 * that same list to the adapter as the node's children, so expanding a node shows its rows and
 * changing the list changes the children. GroupEntity returns null from getChildNode, which makes
 * each row a leaf. hasSubItem reports whether group has entries by asking CollectionUtils.isEmpty.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

/**
 * Extending BaseExpandNode gives the outer node its expandable state in the adapter library.
 */
public class CNC_MultiReportRecordOfProduceEntity extends BaseExpandNode {

    private String macName;
    private String planNo;
    private String processType;
    private String productName;
    /**
     * Child rows. getGroup and getChildNode return this same list.
     */
    private List<GroupEntity> group;

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public List<GroupEntity> getGroup() {
        return group;
    }

    /**
     * Replaces the children in one step, since getChildNode returns whatever list was stored last.
     */
    public void setGroup(List<GroupEntity> group) {
        this.group = group;
    }

    @Nullable
    @Override
    public List getChildNode() {
        return group;
    }

    /**
     * Returns the negation of CollectionUtils.isEmpty on group: a group of two rows gives true and
     * an empty list gives false. Null handling is whatever that helper does.
     */
    public boolean hasSubItem() {
        return !CollectionUtils.isEmpty(this.group);
    }

    /**
     * Leaf row of the tree. Its fields match CNC_ReportRecordOfProduceEntity name for name and
     * type for type, yet the two classes are separate, so a field added to one is not seen on the
     * other.
     */
    public static class GroupEntity extends BaseNode {

        private String reportingTime;
        private String checkStatus;
        private String productionPersonnel;
        private String qtyDefectiveProducts;
        private String qtyRepositories;
        private String reportPerson;
        /**
         * reportQualifiedQty is text like the other quantity fields here; parse it before
         * arithmetic.
         */
        private String reportQualifiedQty;
        private String checkStatusDesc;
        private String taskNumber;
        private String checkTime;
        private String entryMode;
        private String checkPerson;
        private String recordId;
        private String qualifiedData;

        public String getReportingTime() {
            return reportingTime;
        }

        public void setReportingTime(String reportingTime) {
            this.reportingTime = reportingTime;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getProductionPersonnel() {
            return productionPersonnel;
        }

        public void setProductionPersonnel(String productionPersonnel) {
            this.productionPersonnel = productionPersonnel;
        }

        public String getQtyDefectiveProducts() {
            return qtyDefectiveProducts;
        }

        public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
            this.qtyDefectiveProducts = qtyDefectiveProducts;
        }

        public String getQtyRepositories() {
            return qtyRepositories;
        }

        public void setQtyRepositories(String qtyRepositories) {
            this.qtyRepositories = qtyRepositories;
        }

        public String getReportPerson() {
            return reportPerson;
        }

        public void setReportPerson(String reportPerson) {
            this.reportPerson = reportPerson;
        }

        public String getReportQualifiedQty() {
            return reportQualifiedQty;
        }

        public void setReportQualifiedQty(String reportQualifiedQty) {
            this.reportQualifiedQty = reportQualifiedQty;
        }

        public String getCheckStatusDesc() {
            return checkStatusDesc;
        }

        public void setCheckStatusDesc(String checkStatusDesc) {
            this.checkStatusDesc = checkStatusDesc;
        }

        public String getTaskNumber() {
            return taskNumber;
        }

        public void setTaskNumber(String taskNumber) {
            this.taskNumber = taskNumber;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getEntryMode() {
            return entryMode;
        }

        public void setEntryMode(String entryMode) {
            this.entryMode = entryMode;
        }

        public String getCheckPerson() {
            return checkPerson;
        }

        public void setCheckPerson(String checkPerson) {
            this.checkPerson = checkPerson;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getQualifiedData() {
            return qualifiedData;
        }

        public void setQualifiedData(String qualifiedData) {
            this.qualifiedData = qualifiedData;
        }

        /**
         * Returns null, so the adapter treats each row as having no children.
         */
        @Override
        public List getChildNode() {
            return null;
        }
    }
}
