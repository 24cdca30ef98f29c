/*
 * Plain data holder for one incoming check's detail. It keeps header fields about the material,
 * batch, storage, supplier, inspector and conclusion, plus a list of inspection items and a list
 * of conclusions that may be chosen for the check as a whole. There are only getters and setters,
 * so nothing is validated or derived, and every field reflects whatever was last set. The two int
 * counts default to 0 and both lists stay null until set.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

import java.util.List;

public class IncomingCheckDetailEntity {

    private String batchNo;
    private String checkoutNo;
    private String checkoutTime;
    private String conclusionId;
    private String conclusionName;
    private String materialId;
    private String materialName;
    private String materialNo;
    private String note;
    private String person;
    /**
     * Kept as int, so an unset value reads as 0 rather than null, unlike the String fields around
     * it.
     */
    private int qtyInspected;
    /**
     * Stored as text rather than a number; any arithmetic needs the caller to parse it first.
     */
    private String quantity;
    private String remark;
    private String storageNo;
    private String supplier;
    /**
     * Also an int that defaults to 0; nothing in this class ties it to the size of checkItem.
     */
    private int totalQtyTestItems;
    /**
     * Each element is an IncomingCheckItemEntity, which can be parceled on its own even though
     * this holder is not Parcelable.
     */
    private List<IncomingCheckItemEntity> checkItem;
    /**
     * Null until set; the setter stores the caller's list reference, so later changes to that list
     * show through the getter.
     */
    private List<OptionalConclusionEntity> optionalConclusion;

    public String getBatchNo() {
        return batchNo;
    }

    public List<IncomingCheckItemEntity> getCheckItem() {
        return checkItem;
    }

    public String getCheckoutNo() {
        return checkoutNo;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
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

    public String getNote() {
        return note;
    }

    public List<OptionalConclusionEntity> getOptionalConclusion() {
        return optionalConclusion;
    }

    public String getPerson() {
        return person;
    }

    public int getQtyInspected() {
        return qtyInspected;
    }

    public String getQuantity() {
        return quantity;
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

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCheckItem(List<IncomingCheckItemEntity> checkItem) {
        this.checkItem = checkItem;
    }

    public void setCheckoutNo(String checkoutNo) {
        this.checkoutNo = checkoutNo;
    }

    public void setCheckoutTime(String checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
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

    public void setOptionalConclusion(List<OptionalConclusionEntity> optionalConclusion) {
        this.optionalConclusion = optionalConclusion;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setQtyInspected(int qtyInspected) {
        this.qtyInspected = qtyInspected;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    /**
     * Carries the same four fields as IncomingCheckItemEntity.OptListConclusionEntity, but it is
     * neither Parcelable nor a DropdownItem. Instances therefore cannot go into a Parcel or be
     * used wherever a DropdownItem is expected.
     */
    public static class OptionalConclusionEntity {

        private String bgType;
        private String conclusionId;
        private String conclusionName;
        private String typeValue;

        public String getBgType() {
            return bgType;
        }

        public String getConclusionId() {
            return conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
        }

        public String getTypeValue() {
            return typeValue;
        }

        public void setBgType(String bgType) {
            this.bgType = bgType;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }

        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
        }
    }

}
