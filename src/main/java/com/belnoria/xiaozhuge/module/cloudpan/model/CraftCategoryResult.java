/*
 * Holds one craft category and exposes its id and name through the DropdownItem accessors, so
 * getId, getName and getPickerViewText all read cateId or cateName.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

/**
 * 云盘-工艺分类
 */
public class CraftCategoryResult extends DropdownItem {
    private String cateId;

    private String cateName;

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    /**
     * The overrides delegate to the category getters, so setting cateId or cateName changes what
     * the dropdown shows.
     */
    @Override
    public String getId() {
        return getCateId();
    }

    @Override
    public String getName() {
        return getCateName();
    }

    @Override
    public String getPickerViewText() {
        return getName();
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }
}
