/*
 * Gson model for a defect reason report, with the same three string totals as the product report
 * plus a top list of reasons. ReasonEntity differs from the product entry in two ways. It holds
 * rate and count as numbers, which ReasonCountTopAdapter and ReasonRateTopAdapter read without
 * parsing. It also carries a display colour that is never read from JSON.
 */
package com.belnoria.xiaozhuge.module.qualityreport.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import picker.PickerData;

public class ReasonSortEntity {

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
     * Reason list from the key defectiveReasonTop5, of the element type that both reason adapters
     * take.
     */
    @SerializedName("defectiveReasonTop5")
    private List<ReasonEntity> reasonTop;

    public List<ReasonEntity> getReasonTop() {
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

    public void setReasonTop(List<ReasonEntity> reasonTop) {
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
     * One reason row; getPickerViewText exposes the name for picker display.
     */
    public static class ReasonEntity implements PickerData {
        private String name;

        /**
         * transient makes Gson skip this field, so it is 0 after parsing until setColor is called;
         * ReasonRateTopAdapter uses it as the dot tint.
         */
        private transient int color;

        @SerializedName("per")
        private float percent;

        @SerializedName("num")
        private int count;

        /**
         * Nested per-reason product list under the key productTop5, of the same element type that
         * ProductCountTopAdapter binds.
         */
        @SerializedName("productTop5")
        private List<ProductTopEntity> productTop;

        public int getColor() {
            return color;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public float getPercent() {
            return percent;
        }

        @Override
        public String getPickerViewText() {
            return getName();
        }

        public List<ProductTopEntity> getProductTop() {
            return productTop;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }

        public void setProductTop(List<ProductTopEntity> productTop) {
            this.productTop = productTop;
        }
    }
}
