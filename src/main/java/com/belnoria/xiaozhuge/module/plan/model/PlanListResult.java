/*
 * Carries one page of plan list results: the current page and the total page count as Strings,
 * plus a list of nested PlanListEntity rows. Each row holds one plan's summary values and two
 * flags. Setters store references and values as given and getters return them, so the list is
 * shared with whoever set it. Nothing checks that the current page lies within the total.
 */
package com.belnoria.xiaozhuge.module.plan.model;

import java.io.Serializable;
import java.util.List;

public class PlanListResult implements Serializable {

    /**
     * The fixed id keeps older serialized forms loadable after fields are added; the nested class
     * carries its own id.
     */
    private static final long serialVersionUID = -7507054195739764611L;

    /**
     * 当前页
     */
    private String currentpage;
    /**
     * 总页数
     */
    private String generalPage;

    /**
     * Null until setPlanlist is called, so an empty page can show up as null or as an empty list,
     * depending on the caller.
     */
    private List<PlanListEntity> planlist;

    /**
     * Page numbers stay text, e.g. "2" of "5"; comparing them needs parsing first, since as
     * Strings "10" sorts before "9".
     */
    public String getCurrentpage() {
        return currentpage;
    }

    public String getGeneralPage() {
        return generalPage;
    }

    public List<PlanListEntity> getPlanlist() {
        return planlist;
    }

    public void setCurrentpage(String currentpage) {
        this.currentpage = currentpage;
    }

    public void setGeneralPage(String generalPage) {
        this.generalPage = generalPage;
    }

    public void setPlanlist(List<PlanListEntity> planlist) {
        this.planlist = planlist;
    }

    /**
     * Static nested, so rows hold no reference to the enclosing page and can be created and
     * serialized on their own.
     */
    public static class PlanListEntity implements Serializable {

        private static final long serialVersionUID = -1293065949223108248L;

        /**
         * 已分配数量
         */
        private String assignedAmount;
        /**
         * 已分配任务
         */
        private String assignedTask;
        /**
         * 颜色
         */
        private String color;
        /**
         * 计划日期
         */
        private String date;
        /**
         * 工单号
         */
        private String orderNo;
        /**
         * 计划id
         */
        private String planId;
        /**
         * 计划编号
         */
        private String planNo;
        /**
         * 计划数量
         */
        private String plannedQuantity;
        /**
         * 产品名称
         */
        private String productName;
        /**
         * 计划状态
         */
        private String state;
        /**
         * 未分配数量
         */
        private String unallocatedQty;
        /**
         * 是否加急
         */
        private boolean urgent;
        /**
         * 图片地址
         */
        private String url;
        /**
         * 是否子产品
         */
        private boolean isSubProducts;

        /**
         * Assigned, unallocated and planned quantities are stored separately and none is derived
         * from the others; e.g. "300" and "200" are kept whatever plannedQuantity holds.
         */
        public String getAssignedAmount() {
            return assignedAmount;
        }

        public String getAssignedTask() {
            return assignedTask;
        }

        public String getColor() {
            return color;
        }

        public String getDate() {
            return date;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPlanId() {
            return planId;
        }

        public String getPlanNo() {
            return planNo;
        }

        public String getPlannedQuantity() {
            return plannedQuantity;
        }

        public String getProductName() {
            return productName;
        }

        public String getState() {
            return state;
        }

        public String getUnallocatedQty() {
            return unallocatedQty;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Bean accessors name this property subProducts, while the field is named isSubProducts.
         */
        public boolean isSubProducts() {
            return isSubProducts;
        }

        /**
         * Primitive flag, false until setUrgent is called.
         */
        public boolean isUrgent() {
            return urgent;
        }

        public void setAssignedAmount(String assignedAmount) {
            this.assignedAmount = assignedAmount;
        }

        public void setAssignedTask(String assignedTask) {
            this.assignedTask = assignedTask;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setPlannedQuantity(String plannedQuantity) {
            this.plannedQuantity = plannedQuantity;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * The parameter subProducts differs from the field name, so the bare assignment writes the
         * field.
         */
        public void setSubProducts(boolean subProducts) {
            isSubProducts = subProducts;
        }

        public void setUnallocatedQty(String unallocatedQty) {
            this.unallocatedQty = unallocatedQty;
        }

        public void setUrgent(boolean urgent) {
            this.urgent = urgent;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
