package com.belnoria.xiaozhuge.module.fix.mac.model;

import java.io.Serializable;

import picker.PickerData;

public class FixHangUpReasonCategoryResult implements Serializable, PickerData {
    private String categoryId;
    private String categoryName;
    private String desc;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getPickerViewText() {
        return categoryName;
    }
}
