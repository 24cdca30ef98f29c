/*
 * Carries an update time and a list of entries that each hold only a product id. Fields are set
 * and read as given, with no checks, and the list setter stores the reference passed in.
 */
package com.belnoria.xiaozhuge.cnc.productmanage.model;

import java.util.List;

/**
 * 描述: 产品添加model
 */
public class CNC_AddProductEntity {
    private String updateTime;
    private List<DataBean> data;
    public static class DataBean {
        private String productId;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
