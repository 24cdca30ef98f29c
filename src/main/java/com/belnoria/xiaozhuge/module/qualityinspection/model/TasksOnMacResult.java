/*
 * A dropdown entry describing a task on a machine: it holds task, plan, product and process
 * fields, uses the task number as the item id and the product name as the display name, and builds
 * the picker text from the product name and plan number. Selection state is kept in a transient
 * flag next to the data fields. Task status is a string code limited at source level to the three
 * TaskStatus constants.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import android.text.TextUtils;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 机台上的任务
 */
public class TasksOnMacResult extends DropdownItem {

    /**
     * 任务单号
     */
    private String taskNo;

    /**
     * 计划号
     */
    private String planNo;

    /**
     * 产品名称
     */
    private String productName;

    /**
     * 产品图片
     */
    private String productPic;

    /**
     * 工序名称
     */
    private String processName;

    /**
     * 工序类型
     */
    private String processType;

    /**
     * 任务状态
     */
    private String taskStatus;

    /**
     * TaskStatus has SOURCE retention, so nothing checks this value at runtime and any string
     * received as data passes through unchanged.
     */
    @TaskStatus
    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(@TaskStatus String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * The id is the task number, so two entries with the same taskNo report the same id.
     */
    @Override
    public String getId() {
        return taskNo;
    }

    @Override
    public String getName() {
        return productName;
    }

    /**
     * transient keeps the selection flag out of default Java serialization, so a serialized entry
     * comes back unselected.
     */
    private transient boolean chosen;

    /**
     * The product name comes first, then two spaces, then the plan number. For example "Bolt" and
     * "P1" give "Bolt  P1", an empty name with "P1" gives "P1", and "Bolt" with no plan gives
     * "Bolt  " with trailing spaces. When the name is empty the plan number is returned as is,
     * which may be null.
     */
    @Override
    public String getPickerViewText() {
        String name = TextUtils.isEmpty(getName()) ? "" : getName();

        return TextUtils.isEmpty(name) ? getPlanNo()
                : (name + "  " + (!TextUtils.isEmpty(getPlanNo()) ? getPlanNo()
                : ""));
    }

    @Override
    public boolean isChosen() {
        return chosen;
    }

    @Override
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public String getTaskNo() {
        return taskNo;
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

    public String getProductPic() {
        return productPic;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessType() {
        return processType;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    /**
     * With SOURCE retention the annotation only guides tools and is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskStatus {
        String WAIT_PRODUCTION = "0";
        String IN_PRODUCTION = "1";
        String PRODUCED = "2";
    }
}
