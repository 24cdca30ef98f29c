/*
 * Holds the product details the server returns, as Gson reads them from JSON, and lets the whole
 * object pass through Java serialization. Every scalar is kept as a String, and a field stays null
 * when its key is absent, so callers must check and parse values themselves. The only list is
 * moldIdList, which holds Mold entries. The only fields read under other names are the two route
 * fields, mapped with SerializedName. Getters and setters reach the fields directly, with no
 * checks or conversion.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 产品详情获取服务端数据
 */
public class CNC_ProductDetailsResult implements Serializable {

    /**
     * Fixed version id for Java serialization; keep it when fields change so objects serialized
     * earlier still load.
     */
    private static final long serialVersionUID = -2320136270995716852L;

    /**
     * custom1 to custom5 and customTitle1 to customTitle5 are filled from JSON keys of the same
     * names, as is every field here except the two route fields.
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
    private String cycletime;
    private String flightsPartnum;
    /**
     * groupId and groupName are independent; setting one leaves the other unchanged.
     */
    private String groupId;
    private String groupName;
    private String headWeight;
    private String lastUpdated;
    private String materialId;
    private String materialName;
    /**
     * Filled from the JSON key moldIdList as a list of Mold objects; Gson leaves it null when the
     * key is missing.
     */
    private List<Mold> moldIdList;
    private String packageSpecQty;
    private String packageSpecUnit;
    private String picUrl;
    private String pieceRate;
    private String price;
    private String processPrice;
    private String productColor;
    /**
     * productColor and productColorId are separate Strings, and nothing here keeps them consistent
     * with each other.
     */
    private String productColorId;
    private String productName;
    private String productNo;
    private String productType;
    private String progressWay;
    private String remarks;
    private String spec;
    private String standardMolds;
    private String tonerId;
    private String tonerName;
    private String weight;
    /**
     * Gson reads and writes this field under the JSON key tdDocRouteIds, so renaming the Java
     * field does not change the JSON it maps to.
     */
    @SerializedName("tdDocRouteIds")
    private String workRouterId;
    /**
     * Mapped in the same way, to the key tdDocRouteNames.
     */
    @SerializedName("tdDocRouteNames")
    private String workRouterName;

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

    /**
     * Returned exactly as received, so a number arrives as text and a missing key gives null.
     */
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
     * Returns the stored list itself, or null when none was set.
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

    /**
     * Text as received; parse it before any arithmetic, and expect null when it was absent.
     */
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

    public String getProgressWay() {
        return progressWay;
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

    public String getWeight() {
        return weight;
    }

    /**
     * Holds the value read from tdDocRouteIds.
     */
    public String getWorkRouterId() {
        return workRouterId;
    }

    public String getWorkRouterName() {
        return workRouterName;
    }

    /**
     * Setters assign fields directly; values are not trimmed, parsed or checked.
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
     * Stores the given list reference, so later changes to that list show in this object.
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

    public void setProgressWay(String progressWay) {
        this.progressWay = progressWay;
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

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Sets the value that Gson writes out under tdDocRouteIds.
     */
    public void setWorkRouterId(String workRouterId) {
        this.workRouterId = workRouterId;
    }

    public void setWorkRouterName(String workRouterName) {
        this.workRouterName = workRouterName;
    }

    /**
     * Must be Serializable because the outer class holds a list of these; otherwise serializing a
     * details object with molds in moldIdList would throw NotSerializableException.
     */
    public static class Mold implements Serializable {
        /**
         * Has its own fixed serialization id, separate from the outer class's id.
         */
        private static final long serialVersionUID = -5062948811708854377L;

        private String moldId;
        private String moldName;
        /**
         * Read from JSON as text, like every other field here.
         */
        private String output;
        /**
         * The mold's image address, stored apart from the product's own picUrl.
         */
        private String picUrl;

        /**
         * Mold getters return fields as set, and null until Gson or a setter fills them.
         */
        public String getMoldId() {
            return moldId;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getOutput() {
            return output;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
