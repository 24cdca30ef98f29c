/*
 * A mutable material record for a change. It holds the material id, name, number, spec and unit,
 * plus a change quantity and the actual receive, return and transfer numbers. Every field is a
 * string with both a getter and a setter.
 */
package com.belnoria.xiaozhuge.module.task.model;

import java.io.Serializable;

public class GF_ChangeMaterialEntity implements Serializable {
    /**
     * The quantities are strings, not numbers, so parsing and arithmetic fall to the caller, and
     * nothing here checks their format.
     */
    private String actualReceiveNum;
    private String actualReturnNum;
    private String actualTransferNum;
    private String changeQty;
    /**
     * materialId, materialNo and materialName are stored side by side, and the class does not
     * check that they agree.
     */
    private String materialId;
    private String materialName;
    private String materialNo;
    private String spec;
    private String unit;

    public String getActualReceiveNum() {
        return actualReceiveNum;
    }

    public String getActualReturnNum() {
        return actualReturnNum;
    }

    public String getActualTransferNum() {
        return actualTransferNum;
    }

    public String getChangeQty() {
        return changeQty;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Each setter stores the value as given, null or empty included, with no validation.
     */
    public void setActualReceiveNum(String actualReceiveNum) {
        this.actualReceiveNum = actualReceiveNum;
    }

    public void setActualReturnNum(String actualReturnNum) {
        this.actualReturnNum = actualReturnNum;
    }

    public void setActualTransferNum(String actualTransferNum) {
        this.actualTransferNum = actualTransferNum;
    }

    public void setChangeQty(String changeQty) {
        this.changeQty = changeQty;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
