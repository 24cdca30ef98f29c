/*
 * Pairs one ReportTaskRecord with the list of ReportRecordOfProduceResult entries. Unlike
 * MultiReportWorkResult, record here is a single object rather than a list. Both fields stay null
 * until set.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;

import java.util.List;

public class ReporWorkDetailResult {
	private ReportTaskRecord record;
	private List<ReportRecordOfProduceResult> reportRecordList;

	public ReportTaskRecord getRecord() {
		return record;
	}

	public List<ReportRecordOfProduceResult> getReportRecordList() {
		return reportRecordList;
	}

	public void setRecord(ReportTaskRecord record) {
		this.record = record;
	}

	public void setReportRecordList(List<ReportRecordOfProduceResult> reportRecordList) {
		this.reportRecordList = reportRecordList;
	}
}
