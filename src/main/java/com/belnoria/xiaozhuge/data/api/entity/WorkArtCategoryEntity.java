/*
 * Holds one list row whose type value serves both as its own field and as the multi-item view
 * type, with id, creator, time and total strings set through plain accessors.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import androidx.annotation.IntDef;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WorkArtCategoryEntity implements MultiItemEntity {

    private String itemId;//id
    private int type; //0 标题, 1 员工, 2 设备
    private String createPerson;
    private String createTime;
    //合计
    private String totalRecord;

    public String getCreatePerson() {
        return createPerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Returns the same field as getType, so the row kind set through setType is also the value the
     * adapter uses to choose a layout.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getTotalRecord() {
        return totalRecord;
    }

    public int getType() {
        return type;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTotalRecord(String totalRecord) {
        this.totalRecord = totalRecord;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Category lists the allowed row kinds 0, 1 and 2; with SOURCE retention the annotation is
     * only for compile-time checks, and the type field still accepts any int at runtime.
     */
    @IntDef({Category.HEADER, Category.PERSON, Category.DEVICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
        int HEADER = 0;
        int PERSON = 1;
        int DEVICE = 2;
    }
}
