/*
 * A process step offered in a picker. It carries the child task, process and work-center
 * identifiers and names as strings. It implements PickerData, whose getPickerViewText supplies the
 * text for each entry. A chosen flag records selection state that exists only on the client.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import picker.PickerData;

public class ASSY_ProcedureEntity implements PickerData {

    private String childTaskNo;
    private String processId;
    private String processNo;
    private String processName;
    private String workCenterId;
    private String processType;
    private String workCenterName;

    /**
     * Being transient, Gson neither reads nor writes this flag, so every object Gson builds starts
     * with it false until code that tracks the selection sets it.
     */
    private transient boolean chosen;

    public String getChildTaskNo() {
        return childTaskNo;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setChildTaskNo(String childTaskNo) {
        this.childTaskNo = childTaskNo;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getProcessNo() {
        return processNo;
    }

    public void setProcessNo(String processNo) {
        this.processNo = processNo;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    /**
     * Joins the name and number with " | ". For processName "Press" and processNo "P02" the text
     * is "Press | P02". Java string concatenation prints a null field as the word null.
     */
    @Override
    public String getPickerViewText() {
        return processName + " | " + processNo;
    }
}
