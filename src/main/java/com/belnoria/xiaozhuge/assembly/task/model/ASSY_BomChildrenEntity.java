/*
 * Plain bean for one work center entry: its production line, start and end times, maintenance and
 * repair flags, a note and the work orders under it. The times appear twice, as strings and as
 * Date fields. An open flag keeps whether the entry is expanded. Both Date fields and the flag are
 * transient, so Gson's default settings neither read nor write them, and code must set them after
 * parsing.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class ASSY_BomChildrenEntity {

    private String note;
    private String productionLineId;
    private String productionLineName;
    /**
     * Nothing here converts between taskEndTime and this Date, or between the start pair below, so
     * each pair matches only if the caller sets both.
     */
    private transient Date taskEndDate;
    private String taskEndTime;
    private transient Date taskStartDate;
    private String taskStartTime;

    /**
     * Both flags are false when the data leaves them out.
     */
    private boolean underMaintain;
    private boolean underRepair;

    private String                    workCenterId;        // 工作中心ID
    private String                    workCenterMergeId;
    private String                    workCenterName;    // 工作中心名称
    /**
     * Null until set or filled from data, so check it before iterating.
     */
    private List<ASSY_WorkOrderEntity> workOrder;
    private transient boolean isOpen; // 是否展开

    public String getNote() {
        return note;
    }

    public String getProductionLineId() {
        return productionLineId;
    }

    public String getProductionLineName() {
        return productionLineName;
    }

    public Date getTaskEndDate() {
        return taskEndDate;
    }

    public String getTaskEndTime() {
        return taskEndTime;
    }

    public Date getTaskStartDate() {
        return taskStartDate;
    }

    public String getTaskStartTime() {
        return taskStartTime;
    }

    public String getWorkCenterId() {
        return workCenterId;
    }

    public String getWorkCenterMergeId() {
        return workCenterMergeId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public List<ASSY_WorkOrderEntity> getWorkOrder() {
        return workOrder;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isUnderMaintain() {
        return underMaintain;
    }

    public boolean isUnderRepair() {
        return underRepair;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Writes the isOpen field; the accessor pair drops the is prefix, so bean tools see the
     * property as open.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setProductionLineId(String productionLineId) {
        this.productionLineId = productionLineId;
    }

    public void setProductionLineName(String productionLineName) {
        this.productionLineName = productionLineName;
    }

    public void setTaskEndDate(Date taskEndDate) {
        this.taskEndDate = taskEndDate;
    }

    public void setTaskEndTime(String taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setTaskStartDate(Date taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public void setTaskStartTime(String taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public void setUnderMaintain(boolean underMaintain) {
        this.underMaintain = underMaintain;
    }

    public void setUnderRepair(boolean underRepair) {
        this.underRepair = underRepair;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }

    public void setWorkCenterMergeId(String workCenterMergeId) {
        this.workCenterMergeId = workCenterMergeId;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show here.
     */
    public void setWorkOrder(List<ASSY_WorkOrderEntity> workOrder) {
        this.workOrder = workOrder;
    }
}
