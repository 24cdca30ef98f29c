/*
 * Describes one plan's full details. A header holds order, part, customer, dates, quantity,
 * comments, five generic option slots and an urgent flag, and a list of child plans hangs below
 * it. Each child carries its own plan ids, material and product fields, a chosen route id and
 * name, and that route's steps as ProcedureListEntity items from the procedure model. All values
 * are set and read through plain accessors with no validation, derivation or copying, so
 * consistency between header and children rests with the code that fills them.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;

import java.util.List;

public class CNC_MeldeTorDetailsResult {
    /**
     * Null until set; the stored list is returned as is, so callers share it and can change it.
     */
    private List<ChildPlanEntity> childPlan;

    private String customerName;

    /**
     * option1 to option5 are five unnamed string slots with no meaning assigned here; what each
     * holds depends on whoever fills and reads them.
     */
    private String option1;

    private String option2;

    private String option3;

    private String option4;

    private String option5;

    private String orderNo;

    private String partId;

    private String partNum;

    /**
     * planComments exists on the header only; children have no comment field.
     */
    private String planComments;

    private String planFinishDate;

    private String planId;

    private String planNo;

    private String planStartDate;

    private String productName;

    private String qty;

    /**
     * Primitive, so it reads false when never set.
     */
    private boolean urgent;

    public List<ChildPlanEntity> getChildPlan() {
        return childPlan;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption5() {
        return option5;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartId() {
        return partId;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getPlanComments() {
        return planComments;
    }

    public String getPlanFinishDate() {
        return planFinishDate;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public String getProductName() {
        return productName;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Unlike the isUrgent accessors in the sibling models, this boolean accessor is named
     * getUrgent, and callers must use that name.
     */
    public boolean getUrgent() {
        return urgent;
    }

    public void setChildPlan(List<ChildPlanEntity> childPlan) {
        this.childPlan = childPlan;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public void setPlanComments(String planComments) {
        this.planComments = planComments;
    }

    public void setPlanFinishDate(String planFinishDate) {
        this.planFinishDate = planFinishDate;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * One child plan under the header. Its planId and planNo are its own, and no code links them
     * to the header's planId.
     */
    public static class ChildPlanEntity {
        /**
         * bom and materialQuantity are separate text fields; neither is derived from the other or
         * from qty. The field names bom and materialId match the serialized names that
         * CNC_PlanBomEntity maps onto its bomQty and materialNo fields.
         */
        private String bom;

        private String materialId;

        private String materialName;

        private String materialQuantity;

        private String partId;

        private String partNum;

        private String planId;

        private String planNo;

        /**
         * Steps of the route named by processRouteId and processRouteName. The three fields are
         * set separately, so nothing checks that the list belongs to that route; the list is null
         * until set and returned by reference.
         */
        private List<ProcedureListEntity> processList;

        /**
         * CNC_PlanBomEntity.ProcessRouteEntity groups these same three values in one object,
         * whereas here they are flattened onto the child.
         */
        private String processRouteId;

        private String processRouteName;

        /**
         * productColor is a single string here, whereas CNC_PlanBomEntity keeps a list of colour
         * beans plus a separately chosen one.
         */
        private String productColor;

        private String productName;

        /**
         * productWeight, qty and materialQuantity are text; any arithmetic on them needs parsing
         * by the caller, which must cope with null or non-numeric values.
         */
        private String productWeight;

        private String qty;

        private String spec;

        public String getBom() {
            return bom;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMaterialQuantity() {
            return materialQuantity;
        }

        public String getPartId() {
            return partId;
        }

        public String getPartNum() {
            return partNum;
        }

        public String getPlanId() {
            return planId;
        }

        public String getPlanNo() {
            return planNo;
        }

        public List<ProcedureListEntity> getProcessList() {
            return processList;
        }

        public String getProcessRouteId() {
            return processRouteId;
        }

        public String getProcessRouteName() {
            return processRouteName;
        }

        public String getProductColor() {
            return productColor;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductWeight() {
            return productWeight;
        }

        public String getQty() {
            return qty;
        }

        public String getSpec() {
            return spec;
        }

        public void setBom(String bom) {
            this.bom = bom;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setMaterialQuantity(String materialQuantity) {
            this.materialQuantity = materialQuantity;
        }

        public void setPartId(String partId) {
            this.partId = partId;
        }

        public void setPartNum(String partNum) {
            this.partNum = partNum;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setProcessList(List<ProcedureListEntity> processList) {
            this.processList = processList;
        }

        public void setProcessRouteId(String processRouteId) {
            this.processRouteId = processRouteId;
        }

        public void setProcessRouteName(String processRouteName) {
            this.processRouteName = processRouteName;
        }

        public void setProductColor(String productColor) {
            this.productColor = productColor;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductWeight(String productWeight) {
            this.productWeight = productWeight;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }
    }
}
