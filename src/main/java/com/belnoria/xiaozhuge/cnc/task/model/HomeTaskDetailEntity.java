/*
 * Serializable detail record for a task: quantities and names held as strings, flags for BOM and
 * urgency, a list of nested DataEntity title/value rows and a list of TaskWorkProcedureEntity
 * items. It only stores values; no method derives or checks anything. Java serialization writes
 * the whole object graph, so the elements of both lists are serialized with it and must themselves
 * be Serializable for writeObject to succeed. The fixed serialVersionUID values on this class and
 * on DataEntity decide whether earlier streams can still be read.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *     desc  : 任务详情更多model
 * </pre>
 */
public class HomeTaskDetailEntity implements Serializable {
    /**
     * Fixed explicitly so compatible field changes do not alter the stream identifier; changing
     * this number makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4296852339171759504L;
    /**
     * 完成量
     */
    private String completeQty;
    /**
     * bom：true 项目：false
     */
    private boolean haveBom;

    /**
     * 订单状态：订单名称
     */
    private String orderState;
    /**
     * 任务数量
     */
    private String planQty;
    /**
     * 工艺路线名称(大部分没有)
     */
    private String processName;
    /**
     * 工艺路线编码(大部分没有)
     */
    private String processNo;
    /**
     * bom: 物料BOM 项目：项目编号
     */
    private String processType;
    /**
     * taskListDynamic内容列表
     */
    private List<DataEntity> taskListContent;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 任务单号
     */
    private String taskNumber;
    /**
     * 程序编号
     */
    private String programId;
    /**
     * 是否是紧急项目
     */
    private boolean urgent;

    /**
     * Defaults to false when the value is never set.
     */
    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    /**
     * 子工序列表
     */
    private List<TaskWorkProcedureEntity> taskProcessList;

    /**
     * 产品图片
     */
    private String productPic;

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    /**
     * Returns the live list, so callers that modify it modify this record; it is null until set.
     */
    public List<TaskWorkProcedureEntity> getTaskProcessList() {
        return taskProcessList;
    }

    public void setTaskProcessList(List<TaskWorkProcedureEntity> taskProcessList) {
        this.taskProcessList = taskProcessList;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * Completion quantity is kept as text, like planQty, so any arithmetic needs parsing first and
     * must cope with null or non-numeric values.
     */
    public String getCompleteQty() {
        return completeQty;
    }

    public void setCompleteQty(String completeQty) {
        this.completeQty = completeQty;
    }

    public boolean isHaveBom() {
        return haveBom;
    }

    public void setHaveBom(boolean haveBom) {
        this.haveBom = haveBom;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getPlanQty() {
        return planQty;
    }

    public void setPlanQty(String planQty) {
        this.planQty = planQty;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessNo() {
        return processNo;
    }

    public void setProcessNo(String processNo) {
        this.processNo = processNo;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public List<DataEntity> getTaskListContent() {
        return taskListContent;
    }

    public void setTaskListContent(List<DataEntity> taskListContent) {
        this.taskListContent = taskListContent;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }


    /**
     * Serializable row pairing a title with a value plus link information; its serialVersionUID is
     * separate from the outer class's.
     */
    public static class DataEntity implements Serializable {
        /**
         * Independent identifier for this nested class's stream format.
         */
        private static final long serialVersionUID = -3846128523166505275L;

        /**
         * 是否跳转 : 是 或者 否
         */
        private int isLink;

        /**
         * 跳转类型 : 1 : web vue页面
         */
        private int linkType;

        /**
         * 相关Id : 通过其他任务相关的或者未发布的任务
         */
        private String relativeId;

        /**
         * 标题
         */
        private String title;

        /**
         * 内容
         */
        private String value;

        /**
         * The link flag is an int, not a boolean; this class attaches no meaning to its values.
         */
        public int getIsLink() {
            return isLink;
        }

        /**
         * Returned as the raw int code; no mapping to a link target happens in this class.
         */
        public int getLinkType() {
            return linkType;
        }

        /**
         * Identifier passed through unchanged as a string.
         */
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
