/*
 * A list item carrying a title, typed for a multi-type adapter.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CutLineEntity implements MultiItemEntity {

    /**
     * Taken from the Class object's identity hash, so it is fixed within one process run but may
     * differ across runs and should not be stored.
     */
    public static final int ITEM_TYPE = CutLineEntity.class.hashCode();
    private String title;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
