/*
 * Models a two-level expandable list of production reports for the node adapter of the BRVAH
 * library. Each instance is a parent node that carries plan, product, machine and process-type
 * text. Its group list holds the child GroupEntity rows, one per report record. The adapter asks
 * getChildNode for what goes beneath a parent, so the group list is both the data and the tree's
 * children. GroupEntity returns null from getChildNode, which makes it a leaf, so the tree is at
 * most two levels deep.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

public class ASSY_MultiReportRecordOfProduceEntity extends BaseExpandNode {

    /**
     * getGroup and getChildNode return this same list object, so a change made to one list is seen
     * through the other.
     */
    private List<GroupEntity> group;
    private String planNo;
    private String productName;
    private String macName;
    private String processType;

    /**
     * Returns the group field itself, not a copy, so after setGroup the tree's children are the
     * newly set list.
     */
    @Nullable
    @Override
    public List getChildNode() {
        return group;
    }

    /**
     * Lets callers decide whether a parent has any rows to expand. CollectionUtils makes the
     * emptiness test, so a parent whose group list has no elements reports false.
     */
    public boolean hasSubItem() {
        return !CollectionUtils.isEmpty(group);
    }

    public List<GroupEntity> getGroup() {
        return group;
    }

    public void setGroup(List<GroupEntity> group) {
        this.group = group;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    /**
     * A child row in the tree. It has the same fourteen string fields as
     * ASSY_ReportRecordOfProduceEntity, but it extends BaseNode so it can sit under a parent node.
     */
    public static class GroupEntity extends BaseNode {

        private String recordId;
        private String taskNumber;
        private String entryMode;
        /**
         * checkStatus and checkStatusDesc are set separately, and nothing here keeps the value and
         * its text form in step.
         */
        private String checkStatus;
        private String checkStatusDesc;
        private String checkTime;
        private String reportingTime;
        private String productionPersonnel;
        private String reportPerson;
        private String checkPerson;
        /**
         * Quantity fields are stored as the strings received, so any arithmetic on them means
         * parsing that handles null, empty or non-numeric text.
         */
        private String reportQualifiedQty;
        private String qualifiedData;
        private String qtyRepositories;
        private String qtyDefectiveProducts;

        public String getCheckPerson() {
            return checkPerson;
        }

        public void setCheckPerson(String checkPerson) {
            this.checkPerson = checkPerson;
        }

        public String getCheckStatusDesc() {
            return checkStatusDesc;
        }

        public void setCheckStatusDesc(String checkStatusDesc) {
            this.checkStatusDesc = checkStatusDesc;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getTaskNumber() {
            return taskNumber;
        }

        public void setTaskNumber(String taskNumber) {
            this.taskNumber = taskNumber;
        }

        public String getEntryMode() {
            return entryMode;
        }

        public void setEntryMode(String entryMode) {
            this.entryMode = entryMode;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getReportingTime() {
            return reportingTime;
        }

        public void setReportingTime(String reportingTime) {
            this.reportingTime = reportingTime;
        }

        public String getProductionPersonnel() {
            return productionPersonnel;
        }

        public void setProductionPersonnel(String productionPersonnel) {
            this.productionPersonnel = productionPersonnel;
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

        public String getQualifiedData() {
            return qualifiedData;
        }

        public void setQualifiedData(String qualifiedData) {
            this.qualifiedData = qualifiedData;
        }

        public String getQtyRepositories() {
            return qtyRepositories;
        }

        public void setQtyRepositories(String qtyRepositories) {
            this.qtyRepositories = qtyRepositories;
        }

        public String getQtyDefectiveProducts() {
            return qtyDefectiveProducts;
        }

        public void setQtyDefectiveProducts(String qtyDefectiveProducts) {
            this.qtyDefectiveProducts = qtyDefectiveProducts;
        }

        /**
         * A null child list marks this row as a leaf, so the adapter has nothing beneath it to
         * expand.
         */
        @Override
        public List getChildNode() {
            return null;
        }
    }
}
