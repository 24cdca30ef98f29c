/*
 * Wraps a list of sub-plan rows, each PlanlistEntity holding one plan's identifiers, order number,
 * product, quantities, colour, state, urgency flag and url as plain fields with getters and
 * setters. No parsing or validation happens here: quantities and dates stay strings exactly as
 * received, and only urgent is typed as a boolean. Neither class is Parcelable.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.util.List;

public class SubPlanListEntity {

    /**
     * May be null when the source data has no planlist, so callers should check before iterating.
     */
    private List<PlanlistEntity> planlist;

    public List<PlanlistEntity> getPlanlist() {
        return planlist;
    }

    public void setPlanlist(List<PlanlistEntity> planlist) {
        this.planlist = planlist;
    }

    /**
     * Static, so instances need no enclosing SubPlanListEntity and can be created on their own by
     * reflection-based JSON mapping.
     */
    public static class PlanlistEntity {
        private String planId;
        private String planNo;
        private String date;
        private String orderNo;
        /**
         * plannedQuantity, assignedAmount and unallocatedQty are strings, so any arithmetic or
         * comparison on them needs parsing first.
         */
        private String plannedQuantity;
        private String productName;
        private String assignedTask;
        private String assignedAmount;
        private String unallocatedQty;
        private String color;
        private String state;
        /**
         * Primitive, so a row without this value counts as not urgent.
         */
        private boolean urgent;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Declared after its accessors; field position has no effect on behaviour in this class.
         */
        private String url;

        public boolean isUrgent() {
            return urgent;
        }

        public void setUrgent(boolean urgent) {
            this.urgent = urgent;
        }

        public String getAssignedAmount() {
            return assignedAmount;
        }

        public void setAssignedAmount(String assignedAmount) {
            this.assignedAmount = assignedAmount;
        }

        public String getAssignedTask() {
            return assignedTask;
        }

        public void setAssignedTask(String assignedTask) {
            this.assignedTask = assignedTask;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getPlanNo() {
            return planNo;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public String getPlannedQuantity() {
            return plannedQuantity;
        }

        public void setPlannedQuantity(String plannedQuantity) {
            this.plannedQuantity = plannedQuantity;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUnallocatedQty() {
            return unallocatedQty;
        }

        public void setUnallocatedQty(String unallocatedQty) {
            this.unallocatedQty = unallocatedQty;
        }
    }
}
