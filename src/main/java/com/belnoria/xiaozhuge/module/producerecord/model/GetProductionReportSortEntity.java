/*
 * Pairs a title id with an enable flag; the primitive boolean reads false when unset.
 */
package com.belnoria.xiaozhuge.module.producerecord.model;

import java.io.Serializable;

public class GetProductionReportSortEntity implements Serializable {
    private boolean enable;
    private String titleId;

    public boolean isEnable() {
        return enable;
    }

    public String getTitleId() {
        return titleId;
    }
}
