/*
 * Holds a material label's details: the material's id, number and name, its batch, supplier, unit
 * and remark, the page and binding counts, and the raw scanned text. Every field is a String,
 * counts included, so any arithmetic needs parsing first, and the class does no validation.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class GetLabelInfoEntity {
    private String materialNo;
    private String pageAmount;
    private String materialName;
    private String batchNo;
    private String remark;
    private String supplier;
    private String unit;
    private String materialId;
    /**
     * Both counts are strings, so a caller comparing them must parse them first; for example,
     * checking whether bindedCount has reached bindingCount fails as text because "10" sorts
     * before "9".
     */
    private String bindingCount;
    private String bindedCount;
    /**
     * scanningContent : YCL,2,YC21070006,1,bt,10,10/7/2021 10:23:43 AM,1,test2,测试4,贵州,kg
     */

    private String scanningContent;


    public String getBatchNo() {
        return batchNo;
    }

    public String getBindedCount() {
        return bindedCount;
    }

    public String getBindingCount() {
        return bindingCount;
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

    public String getPageAmount() {
        return pageAmount;
    }


    public String getRemark() {
        return remark;
    }

    /**
     * Returns the whole comma-separated text as received; nothing here splits it into the other
     * fields.
     */
    public String getScanningContent() {
        return scanningContent;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getUnit() {
        return unit;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setBindedCount(String bindedCount) {
        this.bindedCount = bindedCount;
    }

    public void setBindingCount(String bindingCount) {
        this.bindingCount = bindingCount;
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

    public void setPageAmount(String pageAmount) {
        this.pageAmount = pageAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScanningContent(String scanningContent) {
        this.scanningContent = scanningContent;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
