/*
 * Models a detail response: it extends Response parameterized with a List of DataBean, so the
 * payload type is a list of title-and-value rows. On top of that it adds summary fields for the
 * task, mold, product and order. Each DataBean row also carries link codes and a related id.
 * Nothing here computes or validates anything; every member is a plain accessor.
 */
package com.belnoria.xiaozhuge.module.task.model;

import com.belnoria.xiaozhuge.data.api.model.Response;

import java.io.Serializable;
import java.util.List;

public class TaskDetailEntity extends Response<List<TaskDetailEntity.DataBean>> {

    private static final long serialVersionUID = 4171291390536434999L;

    /**
     * haveBom and urgent are primitives, so a field that is never set reads as false rather than
     * null.
     */
    private boolean haveBom;
    private String moldId;
    private String moldName;
    private String orderState;
    /**
     * planQty and completeQty are Strings, so a progress ratio such as 30 of 120 needs both values
     * parsed first, and a null or empty value must be handled before dividing.
     */
    private String planQty;
    private String completeQty;
    private String productId;
    private String productName;
    private String productPic;
    private String taskNumber;
    private boolean urgent;

    public String getCompleteQty() {
        return completeQty;
    }

    public boolean isHaveBom() {
        return haveBom;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPlanQty() {
        return planQty;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setCompleteQty(String completeQty) {
        this.completeQty = completeQty;
    }

    public void setHaveBom(boolean haveBom) {
        this.haveBom = haveBom;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setPlanQty(String planQty) {
        this.planQty = planQty;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * One label-and-value row of the payload; this is the element type that the base Response is
     * parameterized with.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 8508463441778878866L;

        /**
         * isLink and linkType are ints rather than a boolean and an enum, and this class gives
         * their numbers no meaning, so any check must match the codes the data source uses.
         */
        private int isLink;
        private int linkType;
        /**
         * Held as text next to the link fields; nothing here ties it to them or checks it.
         */
        private String relativeId;
        private String title;
        private String value;

        public int getIsLink() {
            return isLink;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getRelativeId() {
            return relativeId;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setIsLink(int isLink) {
            this.isLink = isLink;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setRelativeId(String relativeId) {
            this.relativeId = relativeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
