/*
 * Groups one CNC_ReportTaskRecordEntity with a list of CNC_ReportRecordOfProduceEntity entries.
 * Both fields are plain references that stay null until their setters run, so callers must check
 * before use.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

import java.util.List;

/**
 * CNC 获取近一个月报工记录
 */

public class CNC_ReportWorkDetailEntity {

    private CNC_ReportTaskRecordEntity record;

    private List<CNC_ReportRecordOfProduceEntity> reportRecordList;

    public CNC_ReportTaskRecordEntity getRecord() {
        return record;
    }

    public List<CNC_ReportRecordOfProduceEntity> getReportRecordList() {
        return reportRecordList;
    }

    public void setRecord(CNC_ReportTaskRecordEntity record) {
        this.record = record;
    }

    public void setReportRecordList(List<CNC_ReportRecordOfProduceEntity> reportRecordList) {
        this.reportRecordList = reportRecordList;
    }
}
