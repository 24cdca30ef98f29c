/*
 * Data holder for a product report: a total string plus a list of per-product entries, each with a
 * name, ratio text, count and display color.
 */
package com.belnoria.xiaozhuge.module.producereport.model;

import android.text.TextUtils;

import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;

import java.util.List;

public class ProductReportEntity {

    private String total;
    private List<ProductSortEntity> productSort;

    public List<ProductSortEntity> getProductSort() {
        return productSort;
    }

    public String getTotal() {
        return total;
    }

    public void setProductSort(List<ProductSortEntity> productSort) {
        this.productSort = productSort;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public static class ProductSortEntity {

        private String name;
        private String ratio;
        private Integer num;
        /**
         * Marked transient, so standard Java serialization skips it. It stays 0 until setColor is
         * called.
         */
        private transient int color;

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public Integer getNum() {
            return num;
        }

        /**
         * Removes every "%" from the ratio and parses the rest, so "35.5%" gives 35.5. A null or
         * empty ratio returns 0, and other input is handled however NumberFormatUtils.parseFloat
         * handles it.
         */
        public float getPercent() {
            String ratio = getRatio();
            if (TextUtils.isEmpty(ratio)) {
                return 0;
            }
            return NumberFormatUtils.parseFloat(ratio.replace("%", ""));
        }

        public String getRatio() {
            return ratio;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }
}
