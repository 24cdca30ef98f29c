/*
 * Pairs one task record with a list of report records. Unlike ASSY_MultiReportWorkEntity, record
 * here is a single ASSY_ReportTaskRecordEntity, and the report list holds plain
 * ASSY_ReportRecordOfProduceEntity rows rather than tree nodes.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import java.util.List;

public class ASSY_ReportWorkDetailEntity {

    private ASSY_ReportTaskRecordEntity record;
    private List<ASSY_ReportRecordOfProduceEntity> reportRecordList;

    public ASSY_ReportTaskRecordEntity getRecord() {
        return record;
    }

    public void setRecord(ASSY_ReportTaskRecordEntity record) {
        this.record = record;
    }

    public List<ASSY_ReportRecordOfProduceEntity> getReportRecordList() {
        return reportRecordList;
    }

    public void setReportRecordList(List<ASSY_ReportRecordOfProduceEntity> reportRecordList) {
        this.reportRecordList = reportRecordList;
    }

}
