/*
 * Carries one procedure (its id, name, number, type, description, spec, remark, quantity, piece
 * wage and cycle time) for the procedure list, plus a transient chosen flag for the row checkbox.
 * Gson reads id, name, number and type under either their procedure keys or the alternate process
 * keys and writes them under the procedure keys. The name is the full name handed to the index
 * model base, and the class is Serializable so whole entries can be passed between components.
 */
package com.belnoria.xiaozhuge.cnc.procedure.model;

import com.google.gson.annotations.SerializedName;
import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

/**
 * A payload that carries only the alternate key processName still fills procedureName when Gson
 * parses it.
 */
public class ProcedureListEntity extends AbsIndexModel implements Serializable {

    /**
     * A fixed id keeps serialized entries readable after the field list changes, as long as the
     * changes stay compatible.
     */
    private static final long serialVersionUID = -1600344557084294885L;

    /**
     * 工序id
     */
    @SerializedName(value = "procedureId", alternate = {"processId"})
    private String procedureId;
    /**
     * 工序名称
     */
    @SerializedName(value = "procedureName", alternate = {"processName"})
    private String procedureName;
    /**
     * 工序编号
     */
    @SerializedName(value = "procedureNo", alternate = {"processNo"})
    private String procedureNo;
    /**
     * 工序描述
     */
    private String procedureDesc;
    /**
     * Kept as a string, unlike the float wage and cycle time, which stay 0 when absent from the
     * input.
     */
    private String qty;
    /**
     * 单件工资
     */
    private float pieceWage;
    /**
     * 工序类别
     */
    @SerializedName(value = "procedureType", alternate = {"processType"})
    private String procedureType;
    /**
     * 节拍
     */
    private float cycleTime;
    /**
     * 工序规格
     */
    private String procedureSpec;
    /**
     * 备注
     */
    private String remark;

    /**
     * 是否为选中状态
     */
    private transient boolean chosen;

    /**
     * Used when building entries field by field through the setters.
     */
    public ProcedureListEntity() {}

    public float getCycleTime() {
        return cycleTime;
    }

    /**
     * Returns the procedure name, so an entry with no name gives a null full name.
     */
    @Override
    public String getFullName() {
        return procedureName;
    }

    public float getPieceWage() {
        return pieceWage;
    }

    public String getProcedureDesc() {
        return procedureDesc;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getProcedureNo() {
        return procedureNo;
    }

    public String getProcedureSpec() {
        return procedureSpec;
    }

    public String getProcedureType() {
        return procedureType;
    }

    public String getQty() {
        return qty;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Only selection state for the list; the field is transient, so neither Gson nor Java
     * serialization keeps it.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setCycleTime(float cycleTime) {
        this.cycleTime = cycleTime;
    }

    public void setPieceWage(float pieceWage) {
        this.pieceWage = pieceWage;
    }

    public void setProcedureDesc(String procedureDesc) {
        this.procedureDesc = procedureDesc;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public void setProcedureNo(String procedureNo) {
        this.procedureNo = procedureNo;
    }

    public void setProcedureSpec(String procedureSpec) {
        this.procedureSpec = procedureSpec;
    }

    public void setProcedureType(String procedureType) {
        this.procedureType = procedureType;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Sets only the quantity and leaves every other field at its default: null strings, 0 floats,
     * not chosen.
     */
    public ProcedureListEntity(String qty) {
        this.qty = qty;
    }
}
