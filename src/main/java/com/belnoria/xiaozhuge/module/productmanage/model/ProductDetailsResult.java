/*
 * Holds one product's detail record as plain fields with getters and setters and no other logic,
 * plus a nested Mold type for the molds tied to the product. Every scalar value, including ones
 * named as prices, weights and times, is kept as a String, so any parsing or formatting falls to
 * the caller. The class and Mold are both Serializable, so a whole record, mold list included, can
 * go through Java serialization.
 */
package com.belnoria.xiaozhuge.module.productmanage.model;

import java.io.Serializable;
import java.util.List;

public class ProductDetailsResult implements Serializable {
    /**
     * Fixed stream version id; changing it makes previously serialized records fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1358082393487785638L;
    /**
     * custom1 through custom5 and customTitle1 through customTitle5 are ten independent String
     * fields; nothing in the class links a value to a title.
     */
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    private String customTitle1;
    private String customTitle2;
    private String customTitle3;
    private String customTitle4;
    private String customTitle5;
    /**
     * Kept as text as received; no unit or number format is enforced here.
     */
    private String cycletime;
    private String flightsPartnum;
    /**
     * Both the group id and its display name are stored, and nothing here keeps them consistent.
     */
    private String groupId;
    private String groupName;
    private String headWeight;
    private String lastUpdated;
    /**
     * Same id-and-name pair as the group, repeated for material, color and toner.
     */
    private String materialId;
    private String materialName;
    /**
     * Holds full Mold entries, each with id, name, number, output and picture URL; null until set.
     */
    private List<Mold> moldIdList;
    /**
     * Quantity and unit are separate strings; combining them is left to the caller.
     */
    private String packageSpecQty;
    private String packageSpecUnit;
    private String picUrl;
    /**
     * pieceRate, price, processPrice and tourPieceWage are plain strings; no arithmetic is done on
     * them here.
     */
    private String pieceRate;
    private String price;
    private String processPrice;
    private String productColor;
    private String productColorId;
    private String productName;
    private String productNo;
    private String productType;
    private String remarks;
    private String spec;
    private String standardMolds;
    private String tonerId;
    private String tonerName;
    private String tourPieceWage;
    private String weight;

    /**
     * Getters return the stored reference and give null for any field never set.
     */
    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public String getCustomTitle1() {
        return customTitle1;
    }

    public String getCustomTitle2() {
        return customTitle2;
    }

    public String getCustomTitle3() {
        return customTitle3;
    }

    public String getCustomTitle4() {
        return customTitle4;
    }

    public String getCustomTitle5() {
        return customTitle5;
    }

    public String getCycletime() {
        return cycletime;
    }

    public String getFlightsPartnum() {
        return flightsPartnum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHeadWeight() {
        return headWeight;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    /**
     * Returns the list itself, not a copy, so edits through it change this record.
     */
    public List<Mold> getMoldIdList() {
        return moldIdList;
    }

    public String getPackageSpecQty() {
        return packageSpecQty;
    }

    public String getPackageSpecUnit() {
        return packageSpecUnit;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPieceRate() {
        return pieceRate;
    }

    public String getPrice() {
        return price;
    }

    public String getProcessPrice() {
        return processPrice;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductColorId() {
        return productColorId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductType() {
        return productType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSpec() {
        return spec;
    }

    public String getStandardMolds() {
        return standardMolds;
    }

    public String getTonerId() {
        return tonerId;
    }

    public String getTonerName() {
        return tonerName;
    }

    public String getTourPieceWage() {
        return tourPieceWage;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Setters store values as given, with no validation or trimming; null is accepted.
     */
    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public void setCustomTitle1(String customTitle1) {
        this.customTitle1 = customTitle1;
    }

    public void setCustomTitle2(String customTitle2) {
        this.customTitle2 = customTitle2;
    }

    public void setCustomTitle3(String customTitle3) {
        this.customTitle3 = customTitle3;
    }

    public void setCustomTitle4(String customTitle4) {
        this.customTitle4 = customTitle4;
    }

    public void setCustomTitle5(String customTitle5) {
        this.customTitle5 = customTitle5;
    }

    public void setCycletime(String cycletime) {
        this.cycletime = cycletime;
    }

    public void setFlightsPartnum(String flightsPartnum) {
        this.flightsPartnum = flightsPartnum;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHeadWeight(String headWeight) {
        this.headWeight = headWeight;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setMoldIdList(List<Mold> moldIdList) {
        this.moldIdList = moldIdList;
    }

    public void setPackageSpecQty(String packageSpecQty) {
        this.packageSpecQty = packageSpecQty;
    }

    public void setPackageSpecUnit(String packageSpecUnit) {
        this.packageSpecUnit = packageSpecUnit;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPieceRate(String pieceRate) {
        this.pieceRate = pieceRate;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProcessPrice(String processPrice) {
        this.processPrice = processPrice;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public void setProductColorId(String productColorId) {
        this.productColorId = productColorId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStandardMolds(String standardMolds) {
        this.standardMolds = standardMolds;
    }

    public void setTonerId(String tonerId) {
        this.tonerId = tonerId;
    }

    public void setTonerName(String tonerName) {
        this.tonerName = tonerName;
    }

    public void setTourPieceWage(String tourPieceWage) {
        this.tourPieceWage = tourPieceWage;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * One mold linked to the product; it is Serializable because moldIdList is serialized with its
     * parent, and each element must support that.
     */
    public static class Mold implements Serializable {

        /**
         * Its own stream version id, independent of the outer class's.
         */
        private static final long serialVersionUID = 8544818800969304210L;
        private String moldId;
        private String moldName;
        private String moldNo;
        /**
         * Output is a String as well; nothing here parses it.
         */
        private String output;
        private String picUrl;

        public String getMoldId() {
            return moldId;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getMoldNo() {
            return moldNo;
        }

        public String getOutput() {
            return output;
        }

        /**
         * Separate from the product's picUrl, so mold and product pictures are stored
         * independently.
         */
        public String getPicUrl() {
            return picUrl;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
