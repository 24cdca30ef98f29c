/*
 * Ranking row for one product: its name, an int planOrderQty and a list of StatusRatioEntity
 * parts. Each part pairs its own planOrderQty with a status color string.
 */
package com.belnoria.xiaozhuge.module.planreport.model;

import java.io.Serializable;
import java.util.List;

public class GetProductPlanNumberRankingEntity implements Serializable {
    private int planOrderQty;
    private String productName;
    private List<StatusRatioEntity> statusRatio;

    public int getPlanOrderQty() {
        return planOrderQty;
    }

    public String getProductName() {
        return productName;
    }

    public List<StatusRatioEntity> getStatusRatio() {
        return statusRatio;
    }

    /**
     * This has the same shape as the nested class in GetProductPlanQtyRankingEntity, but it is a
     * separate type, so a list of one cannot be assigned to the other.
     */
    public static class StatusRatioEntity implements Serializable {
        private int planOrderQty;
        private String statusColor;

        public int getPlanOrderQty() {
            return planOrderQty;
        }

        public String getStatusColor() {
            return statusColor;
        }
    }
}
