/*
 * A plain bean for one material row when putting returned material into storage: id, name and
 * number, the returned and put-in-storage quantities, storage, unit and a note. It has no Parcel
 * support and no logic.
 */
package com.belnoria.xiaozhuge.module.norroto.model;

public class PutInStorageListEntity {
    private String materialId;
    private String materialName;
    private String materialNo;
    private String note;
    /**
     * Both quantities are held as Strings, and this class does no parsing or range check on them,
     * so numeric work belongs to callers.
     */
    private String putInStorageQty;
    private String returnMaterialQty;
    private String storage;
    private String unit;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getNote() {
        return note;
    }

    public String getPutInStorageQty() {
        return putInStorageQty;
    }

    public String getReturnMaterialQty() {
        return returnMaterialQty;
    }

    public String getStorage() {
        return storage;
    }

    public String getUnit() {
        return unit;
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setPutInStorageQty(String putInStorageQty) {
        this.putInStorageQty = putInStorageQty;
    }

    public void setReturnMaterialQty(String returnMaterialQty) {
        this.returnMaterialQty = returnMaterialQty;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
