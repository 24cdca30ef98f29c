/*
 * Bundles two lists for a multi-job view: per-job production details in record and expandable
 * report groups in reportRecordList. Both are null until set, and the getters return the stored
 * lists themselves.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

import java.util.List;

public class MultiReportWorkResult {
    private List<MultiJobDetailsProductionInfoResult> record;
    private List<MultiReportRecordOfProduceResult>    reportRecordList;

    public List<MultiJobDetailsProductionInfoResult> getRecord() {
        return record;
    }

    public List<MultiReportRecordOfProduceResult> getReportRecordList() {
        return reportRecordList;
    }

    public void setRecord(List<MultiJobDetailsProductionInfoResult> record) {
        this.record = record;
    }

    public void setReportRecordList(List<MultiReportRecordOfProduceResult> reportRecordList) {
        this.reportRecordList = reportRecordList;
    }
}
