/*
 * Holds a list of production-info entries (record) and a list of expandable report-record parents
 * (reportRecordList). Each parent carries its own GroupEntity child rows, so this one object feeds
 * a two-level list. Both lists stay null until set.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.model;

import java.util.List;

public class ASSY_MultiReportWorkEntity {

    private List<ASSY_MultiJobDetailsProductionInfoEntity> record;
    private List<ASSY_MultiReportRecordOfProduceEntity> reportRecordList;

    public List<ASSY_MultiJobDetailsProductionInfoEntity> getRecord() {
        return record;
    }

    public void setRecord(List<ASSY_MultiJobDetailsProductionInfoEntity> record) {
        this.record = record;
    }

    public List<ASSY_MultiReportRecordOfProduceEntity> getReportRecordList() {
        return reportRecordList;
    }

    public void setReportRecordList(List<ASSY_MultiReportRecordOfProduceEntity> reportRecordList) {
        this.reportRecordList = reportRecordList;
    }
}
