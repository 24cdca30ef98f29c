/*
 * Groups the three parts of a use-rate report: the totals, the centre chart's day lists and a
 * bottom chart list. The bottom list uses a wildcard bounded by the empty base class, so a list of
 * any subclass, such as ListMacShiftUseRateEntity, can be set. Code reading it back only sees the
 * base type and must cast to reach subclass fields.
 */
package com.belnoria.xiaozhuge.module.useratereport.model;

import com.belnoria.xiaozhuge.data.api.model.ReportTotalDataResult;

import java.util.List;

public class UseRateReportEntity {

    private List<? extends BaseBottomChartUseRateEntity> bottomChartData;
    private ListAllMachineUseRateEntity centerChartData;
    private ReportTotalDataResult totalData;

    public List<? extends BaseBottomChartUseRateEntity> getBottomChartData() {
        return bottomChartData;
    }

    public void setBottomChartData(List<? extends BaseBottomChartUseRateEntity> bottomChartData) {
        this.bottomChartData = bottomChartData;
    }

    public ListAllMachineUseRateEntity getCenterChartData() {
        return centerChartData;
    }

    public void setCenterChartData(ListAllMachineUseRateEntity centerChartData) {
        this.centerChartData = centerChartData;
    }

    public ReportTotalDataResult getTotalData() {
        return totalData;
    }

    public void setTotalData(ReportTotalDataResult totalData) {
        this.totalData = totalData;
    }

    /**
     * Has no members; data lives only in its subclasses.
     */
    public static class BaseBottomChartUseRateEntity {
    }
}
