/*
 * Describes a product offered in an indexed selection list, with its id, name, number, picture
 * address and a chosen flag. getFullName hands the product name to the AbsIndexModel base and
 * returns null when no name is set. The chosen flag is transient, so it is not serialized and
 * reads false after deserialization.
 */
package com.belnoria.xiaozhuge.module.bom.model;

import androidx.annotation.Nullable;

import com.belnoria.indexbar.AbsIndexModel;

import java.io.Serializable;

public class BomProductEntity extends AbsIndexModel implements Serializable {

    private static final long serialVersionUID = -7447016239107525446L;
    private String productId;
    private String productName;
    private String productNo;
    private String picUrl;
    private transient boolean chosen;

    @Nullable
    @Override
    public String getFullName() {
        return productName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }


}
