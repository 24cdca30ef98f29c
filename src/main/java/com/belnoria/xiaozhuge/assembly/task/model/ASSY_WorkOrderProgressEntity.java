/*
 * Carries one process's progress figures as strings, plus a report flag; it is filled from JSON
 * and is Serializable so it can be stored or passed whole.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ASSY_WorkOrderProgressEntity implements Serializable {

    private static final long serialVersionUID = -6854031116476324355L;

    private String actInstockNum;
    /**
     * Percent and quantity stay text, so callers must parse them before computing.
     */
    private String finishPercent;
    private String finishQty;
    /**
     * Sort is a string, so ordering by it as text puts "10" before "9" unless it is parsed first.
     */
    private String sort;
    private boolean isReport;

    /**
     * Only processName is read here; unlike ASSY_WorkOrderEntity, a workOrderName key is ignored.
     */
    @SerializedName("processName")
    private String workOrderName;

    /**
     * Read from processId only.
     */
    @SerializedName("processId")
    private String workOrderId;

    public String getActInstockNum() {
        return actInstockNum;
    }

    public String getFinishPercent() {
        return finishPercent;
    }

    public String getFinishQty() {
        return finishQty;
    }

    public String getSort() {
        return sort;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public String getWorkOrderName() {
        return workOrderName;
    }

    public boolean isReport() {
        return isReport;
    }

    public void setActInstockNum(String actInstockNum) {
        this.actInstockNum = actInstockNum;
    }

    public void setFinishPercent(String finishPercent) {
        this.finishPercent = finishPercent;
    }

    public void setFinishQty(String finishQty) {
        this.finishQty = finishQty;
    }

    /**
     * Sets isReport; Gson matches the JSON key isReport, not report, because it binds fields.
     */
    public void setReport(boolean report) {
        isReport = report;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setWorkOrderName(String workOrderName) {
        this.workOrderName = workOrderName;
    }
}
