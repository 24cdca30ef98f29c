/*
 * Holds one procedure's id, name and number, and Gson fills each field from either its procedure*
 * key or the process* alternate, so both payload shapes map here. ASSY_ChosenProcedureRvAdapter
 * shows procedureName and procedureNum in each row.
 */
package com.belnoria.xiaozhuge.assembly.plan.model;

import com.google.gson.annotations.SerializedName;

public class ASSY_ProcedureListEntity {

    /**
     * When Gson writes this object, it always uses the procedure* names.
     */
    @SerializedName(value = "procedureId", alternate = "processId")
    private String procedureId;
    @SerializedName(value = "procedureName", alternate = "processName")
    private String procedureName;
    @SerializedName(value = "procedureNum", alternate = "processNo")
    private String procedureNum;

    public String getProcedureId() {
        return procedureId;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getProcedureNum() {
        return procedureNum;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public void setProcedureNum(String procedureNum) {
        this.procedureNum = procedureNum;
    }
}
