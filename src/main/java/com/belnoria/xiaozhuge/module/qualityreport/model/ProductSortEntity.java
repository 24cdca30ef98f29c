/*
 * Gson model for a product scrap report, holding totals for finished quantity, scrap count and
 * scrap rate plus a top list of per-product bad-rate entries. Every total, and each entry's rate
 * and count, is kept as a string. Consumers such as ProductBadRateTopAdapter therefore parse these
 * values before doing arithmetic. Each BadRateEntity may carry its own nested list of
 * ProductTopEntity items.
 */
package com.belnoria.xiaozhuge.module.qualityreport.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import picker.PickerData;

public class ProductSortEntity {

    /**
     * 完成数量
     */
    @SerializedName("finishQty")
    private String totalProduceCount;
    /**
     * 报废数量
     */
    @SerializedName("finishDefectiveNum")
    private String totalBadCount;
    /**
     * 报废率
     */
    @SerializedName("finishDefectiveRate")
    private String totalBadRate;

    /**
     * Filled from the JSON key productDefectiveReasonTop5. The annotation, not the field name,
     * binds the key, so renaming the field leaves parsing unchanged while editing the annotation
     * does not.
     */
    @SerializedName("productDefectiveReasonTop5")
    private List<BadRateEntity> reasonTop;

    public List<BadRateEntity> getReasonTop() {
        return reasonTop;
    }

    public String getTotalBadCount() {
        return totalBadCount;
    }

    public String getTotalBadRate() {
        return totalBadRate;
    }

    public String getTotalProduceCount() {
        return totalProduceCount;
    }

    public void setReasonTop(List<BadRateEntity> reasonTop) {
        this.reasonTop = reasonTop;
    }

    public void setTotalBadCount(String totalBadCount) {
        this.totalBadCount = totalBadCount;
    }

    public void setTotalBadRate(String totalBadRate) {
        this.totalBadRate = totalBadRate;
    }

    public void setTotalProduceCount(String totalProduceCount) {
        this.totalProduceCount = totalProduceCount;
    }

    /**
     * Row of reasonTop; getPickerViewText returns the name so entries can be listed in a picker.
     * name has no annotation, so under default naming it maps to a JSON key of the same name.
     */
    public static class BadRateEntity implements PickerData {
        private String name;

        @SerializedName("per")
        private String percent;


        @SerializedName("num")
        private String count;

        /**
         * Nested list under the key defectiveReasonTop5, the same key that ReasonSortEntity uses
         * for its top-level list.
         */
        @SerializedName("defectiveReasonTop5")
        private List<ProductTopEntity> productTop;

        public String getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getPercent() {
            return percent;
        }

        @Override
        public String getPickerViewText() {
            return getName();
        }

        public List<ProductTopEntity> getProductTop() {
            return productTop;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public void setProductTop(List<ProductTopEntity> productTop) {
            this.productTop = productTop;
        }
    }
}
