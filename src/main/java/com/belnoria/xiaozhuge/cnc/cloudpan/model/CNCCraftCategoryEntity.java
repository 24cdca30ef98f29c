/*
 * Adapts a category record with an id and a name to the DropdownItem contract, so the id, name and
 * picker text that callers read through that contract come from cateId and cateName.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.model;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

/**
 * <pre>
 *     desc   : 工艺分类实体类
 * </pre>
 */
public class CNCCraftCategoryEntity extends DropdownItem {
    private String cateId;

    private String cateName;

    @Override
    public String getId() {
        return getCateId();
    }

    @Override
    public String getName() {
        return getCateName();
    }

    /**
     * Picker text goes through getName, which reads cateName, so all three overrides stay in step
     * when the name changes.
     */
    @Override
    public String getPickerViewText() {
        return getName();
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }
}
