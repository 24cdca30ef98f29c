/*
 * Plain data holder for one row of the incoming-check list: check number, state, type, time,
 * material, storage number, supplier, inspector, remark, and inspected and total item counts.
 * Values are only stored and returned through getters and setters; nothing is validated or
 * derived. Unlike the detail entity, it carries an id field and no item or conclusion lists.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

/**
 * 检验物料类
 */

public class IncomingCheckEntity {

    private String checkoutNo;
    /**
     * Held as text, not as an int, so any status test has to compare or parse strings.
     */
    private String checkoutState;
    private String checkoutTime;
    private String checkoutType;
    private String id;
    private String materialId;
    private String materialName;
    private String materialNo;
    private String person;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int qtyInspected;
    private String remark;
    private String storageNo;
    private String supplier;
    /**
     * Also 0 when unset, and no check in this class relates it to qtyInspected.
     */
    private int totalQtyTestItems;

    public String getCheckoutNo() {
        return checkoutNo;
    }

    /**
     * 获取入库检验单状态
     */

    public String getCheckoutState() {
        return checkoutState;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    /**
     * 获取入库检验单类型
     */
    public String getCheckoutType() {
        return checkoutType;
    }

    public String getId() {
        return id;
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

    public String getPerson() {
        return person;
    }

    public int getQtyInspected() {
        return qtyInspected;
    }

    public String getRemark() {
        return remark;
    }

    public String getStorageNo() {
        return storageNo;
    }

    public String getSupplier() {
        return supplier;
    }

    public int getTotalQtyTestItems() {
        return totalQtyTestItems;
    }

    public void setCheckoutNo(String checkoutNo) {
        this.checkoutNo = checkoutNo;
    }

    /**
     * 设置入库检验单状态
     */

    public void setCheckoutState(String checkoutState) {
        this.checkoutState = checkoutState;
    }

    public void setCheckoutTime(String checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    /**
     * Stores whatever string is passed, including null.
     */
    public void setCheckoutType(String checkoutType) {
        this.checkoutType = checkoutType;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setPerson(String person) {
        this.person = person;
    }

    public void setQtyInspected(int qtyInspected) {
        this.qtyInspected = qtyInspected;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStorageNo(String storageNo) {
        this.storageNo = storageNo;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setTotalQtyTestItems(int totalQtyTestItems) {
        this.totalQtyTestItems = totalQtyTestItems;
    }

}
