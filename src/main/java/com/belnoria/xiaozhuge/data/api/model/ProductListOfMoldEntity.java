/*
 * Groups products into two lists, otherData and relativeData, each set and read as given. Java
 * serialization of this object also serializes every ProductEntity in the lists, so writing fails
 * with NotSerializableException if an element cannot be serialized.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;

import java.io.Serializable;
import java.util.List;

public class ProductListOfMoldEntity implements Serializable {
    private static final long serialVersionUID = 8356832167560317324L;
    private List<ProductEntity> otherData;

    private List<ProductEntity> relativeData;

    public List<ProductEntity> getOtherData() {
        return otherData;
    }

    public List<ProductEntity> getRelativeData() {
        return relativeData;
    }

    public void setOtherData(List<ProductEntity> otherData) {
        this.otherData = otherData;
    }

    public void setRelativeData(List<ProductEntity> relativeData) {
        this.relativeData = relativeData;
    }
}
