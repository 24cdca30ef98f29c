package com.belnoria.xiaozhuge.module.fix.mold.model;

import java.io.Serializable;

public class FixHangUpReasonCategoryResult implements Serializable {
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
}
