/*
 * Process entry for a task that can be offered in a picker, where its process name is what gets
 * displayed. The other fields are plain strings with accessors and no checks.
 */
package com.belnoria.xiaozhuge.assembly.quality.model;

import picker.PickerData;

public class ASSY_ProcessListByTaskNoEntity implements PickerData {

    private String childTaskNo;
    private String processId;
    private String processName;
    private String processNo;
    private String processType;
    private String workCenterId;
    private String workCenterName;

    public String getChildTaskNo() {
        return childTaskNo;
    }


    @Override
    public String getPickerViewText() {
        // A null name becomes "", so the picker is never handed null text.
        return processName == null ? "" : processName;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessNo() {
        return processNo;
    }

    public String getProcessType() {
        return processType;
    }

    public String getWorkCenterId() {
        return workCenterId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public void setChildTaskNo(String childTaskNo) {
        this.childTaskNo = childTaskNo;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessNo(String processNo) {
        this.processNo = processNo;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setWorkCenterId(String workCenterId) {
        this.workCenterId = workCenterId;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }
}
