/*
 * Holds one page of ReportTaskRecord entries together with currentPage and generalPage, both
 * stored as strings.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.util.List;

public class GetReportProductionRecordsEntity {

    /**
     * Both page values are text, so any numeric comparison between them needs parsing, and either
     * may be null.
     */
    private String currentPage;
    private String generalPage;
    private List<ReportTaskRecord> records;

    public String getCurrentPage() {
        return currentPage;
    }

    public String getGeneralPage() {
        return generalPage;
    }

    public List<ReportTaskRecord> getRecords() {
        return records;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setGeneralPage(String generalPage) {
        this.generalPage = generalPage;
    }

    public void setRecords(List<ReportTaskRecord> records) {
        this.records = records;
    }
}
