/*
 * Pairs two lists for one response. record holds CNC_MultiJobDetailsProductionInfoEntity entries
 * and reportRecordList holds the expandable CNC_MultiReportRecordOfProduceEntity tree nodes. Both
 * are stored by reference and stay null until set.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.model;

import java.util.List;

public class CNC_MultiReportWorkEntity {


    private List<CNC_MultiJobDetailsProductionInfoEntity> record;
    private List<CNC_MultiReportRecordOfProduceEntity> reportRecordList;



    public List<CNC_MultiJobDetailsProductionInfoEntity> getRecord() {
        return record;
    }

    public void setRecord(List<CNC_MultiJobDetailsProductionInfoEntity> record) {
        this.record = record;
    }

    public List<CNC_MultiReportRecordOfProduceEntity> getReportRecordList() {
        return reportRecordList;
    }

    public void setReportRecordList(List<CNC_MultiReportRecordOfProduceEntity> reportRecordList) {
        this.reportRecordList = reportRecordList;
    }


}
