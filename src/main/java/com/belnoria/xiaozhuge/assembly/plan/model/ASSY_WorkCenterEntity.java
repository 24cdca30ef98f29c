/*
 * Plain holder for a work center's identifiers, display name and list of ASSY_ProcedureListEntity
 * rows, the same element type ASSY_ProcessDetailEntity uses, with accessors that store and return
 * references directly.
 */
package com.belnoria.xiaozhuge.assembly.plan.model;

import java.util.List;

public class ASSY_WorkCenterEntity {

    private List<ASSY_ProcedureListEntity> procedureList;
    private String workCenterId;
    /**
     * A separate string beside workCenterId; nothing in this class derives one from the other or
     * keeps them in step.
     */
    private String workCenterMergeId;
    private String workCenterName;

    public List<ASSY_ProcedureListEntity> getProcedureList() {
        return procedureList;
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

    public void setProcedureList(List<ASSY_ProcedureListEntity> procedureList) {
        this.procedureList = procedureList;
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
}
