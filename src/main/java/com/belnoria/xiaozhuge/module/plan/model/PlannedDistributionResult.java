/*
 * Describes one plan's distribution state: its quantities, times, state text, image url and two
 * flags, plus a list of nested TaskListEntity rows. Each row holds task, mold, machine and timing
 * values and its own parameter content list, whose element type comes from the task module. All
 * quantities, times and states travel as Strings, and every accessor only stores or returns its
 * value. Numeric sums, date parsing and state checks therefore happen outside this class. Lists
 * are held by reference and stay null until set.
 */
package com.belnoria.xiaozhuge.module.plan.model;

import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so writing it also writes taskList and each row's taskListContent, whose elements
 * must then be serializable as well.
 */
public class PlannedDistributionResult implements Serializable {

    /**
     * The fixed id lets older serialized forms load after new fields appear, with those fields
     * taking Java defaults.
     */
    private static final long serialVersionUID = -1330592053538086494L;

    /**
     * 已分配数量
     */
    private String assignedAmount;
    /**
     * 已分配任务
     */
    private String assignedTask;
    /**
     * 完成数量
     */
    private String completedQuantity;
    /**
     * 可分配数量
     */
    private String distributableQuantity;
    /**
     * 工单号
     */
    private String orderNo;
    /**
     * 计划完成时间
     */
    private String planCompletionTime;
    /**
     * 计划编号
     */
    private String planNo;
    /**
     * 计划状态
     */
    private String planState;
    /**
     * 计划数量
     */
    private String plannedQuantity;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 是否测试模具
     */
    private boolean isTestMold;
    /**
     * 是否加急
     */
    private boolean urgent;
    /**
     * 图片地址
     */
    private String url;

    /**
     * Rows keep the order of the list passed to the setter; nothing here sorts or filters them.
     */
    private List<TaskListEntity> taskList;

    public String getAssignedAmount() {
        return assignedAmount;
    }

    public String getAssignedTask() {
        return assignedTask;
    }

    public String getCompletedQuantity() {
        return completedQuantity;
    }

    /**
     * Distributable, assigned and completed quantities are independent Strings and none is
     * computed from plannedQuantity here; e.g. "500" planned with "200" assigned is stored as
     * given, without a check against distributableQuantity.
     */
    public String getDistributableQuantity() {
        return distributableQuantity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Completion and start times are free text; nothing checks their format or their order.
     */
    public String getPlanCompletionTime() {
        return planCompletionTime;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getPlanState() {
        return planState;
    }

    public String getPlannedQuantity() {
        return plannedQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns the held list itself, so adding or removing rows through it changes this object.
     */
    public List<TaskListEntity> getTaskList() {
        return taskList;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Bean tools see the property testMold here, while the field is named isTestMold.
     */
    public boolean isTestMold() {
        return isTestMold;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setAssignedAmount(String assignedAmount) {
        this.assignedAmount = assignedAmount;
    }

    public void setAssignedTask(String assignedTask) {
        this.assignedTask = assignedTask;
    }

    public void setCompletedQuantity(String completedQuantity) {
        this.completedQuantity = completedQuantity;
    }

    public void setDistributableQuantity(String distributableQuantity) {
        this.distributableQuantity = distributableQuantity;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlanCompletionTime(String planCompletionTime) {
        this.planCompletionTime = planCompletionTime;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setPlanState(String planState) {
        this.planState = planState;
    }

    public void setPlannedQuantity(String plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskList(List<TaskListEntity> taskList) {
        this.taskList = taskList;
    }

    /**
     * The parameter name differs from the field, so no this qualifier is needed.
     */
    public void setTestMold(boolean testMold) {
        isTestMold = testMold;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Static nested, so each task row carries no reference to its plan object and serializes on
     * its own.
     */
    public static class TaskListEntity implements Serializable {

        /**
         * This class has its own fixed id, checked separately from the outer class's id whenever a
         * stream holding task rows is read.
         */
        private static final long serialVersionUID = -2209202773994205721L;

        /**
         * 已分配任务
         */
        private String assignedTask;
        /**
         * 是否紧急
         */
        private String isItUrgent;
        /**
         * 物料名称
         */
        private String materialName;
        /**
         * 模具名称
         */
        private String moldName;
        /**
         * 模具编号
         */
        private String moldNo;
        /**
         * 计划开始时间
         */
        private String planStartTime;
        /**
         * 产品名称
         */
        private String productName;
        /**
         * 任务列表参数内容
         */
        private List<GetAllMacTaskListDynamicEntity.ChildrenEntity.TaskListContentEntity> taskListContent;
        /**
         * 任务机器
         */
        private String taskMachine;
        /**
         * 任务单号
         */
        private String taskNo;
        /**
         * 任务数
         */
        private String taskNumber;
        /**
         * 任务状态
         */
        private String taskState;
        /**
         * 用时
         */
        private String timeConsuming;
        /**
         * 是否暂停
         */
        private boolean whetherToSuspend;
        /**
         * 是否清洗任务
         */
        private boolean isPurge;

        public String getAssignedTask() {
            return assignedTask;
        }

        /**
         * Urgency is a String in this row but the boolean urgent on the outer plan, so comparing
         * the two needs a conversion.
         */
        public String getIsItUrgent() {
            return isItUrgent;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getMoldNo() {
            return moldNo;
        }

        public String getPlanStartTime() {
            return planStartTime;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * Returns the stored content list reference, which is null until setTaskListContent runs.
         */
        public List<GetAllMacTaskListDynamicEntity.ChildrenEntity.TaskListContentEntity> getTaskListContent() {
            return taskListContent;
        }

        public String getTaskMachine() {
            return taskMachine;
        }

        public String getTaskNo() {
            return taskNo;
        }

        public String getTaskNumber() {
            return taskNumber;
        }

        public String getTaskState() {
            return taskState;
        }

        /**
         * Time used is text with no unit fixed here, so callers must agree on its format.
         */
        public String getTimeConsuming() {
            return timeConsuming;
        }

        /**
         * Bean accessors expose this as the property purge, while the field is named isPurge.
         */
        public boolean isPurge() {
            return isPurge;
        }

        /**
         * Both flags are primitives, so a row that was never set reads as not suspended and not a
         * purge task.
         */
        public boolean isWhetherToSuspend() {
            return whetherToSuspend;
        }

        public void setAssignedTask(String assignedTask) {
            this.assignedTask = assignedTask;
        }

        public void setIsItUrgent(String isItUrgent) {
            this.isItUrgent = isItUrgent;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
        }

        public void setPlanStartTime(String planStartTime) {
            this.planStartTime = planStartTime;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * The parameter purge differs from the field isPurge, so the bare assignment writes the
         * field.
         */
        public void setPurge(boolean purge) {
            isPurge = purge;
        }

        public void setTaskListContent(List<GetAllMacTaskListDynamicEntity.ChildrenEntity.TaskListContentEntity> taskListContent) {
            this.taskListContent = taskListContent;
        }

        public void setTaskMachine(String taskMachine) {
            this.taskMachine = taskMachine;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }

        public void setTaskNumber(String taskNumber) {
            this.taskNumber = taskNumber;
        }

        public void setTaskState(String taskState) {
            this.taskState = taskState;
        }

        public void setTimeConsuming(String timeConsuming) {
            this.timeConsuming = timeConsuming;
        }

        /**
         * The setter name follows the field, so bean tools see the property whetherToSuspend.
         */
        public void setWhetherToSuspend(boolean whetherToSuspend) {
            this.whetherToSuspend = whetherToSuspend;
        }


    }
}
