/*
 * Holds the summary OEE report: an average cycle time, a date and one chart entry per metric, each
 * of which becomes one card in OEEReportChartAdapter.
 */
package com.belnoria.xiaozhuge.module.oeereport.model;

import java.util.List;

public class CountOEEReportDataEntity {
	/**
	 * avgCycleTime : string
	 * chartData : [{"cId":"string","avgValue":"string","data":[{"month":"string","value":0}]}]
	 * date : string
	 */

	private String avgCycleTime;
	private String date;
	private List<ChartDataEntity> chartData;

	public String getAvgCycleTime() {
		return avgCycleTime;
	}

	public List<ChartDataEntity> getChartData() {
		return chartData;
	}

	public String getDate() {
		return date;
	}

	public void setAvgCycleTime(String avgCycleTime) {
		this.avgCycleTime = avgCycleTime;
	}

	public void setChartData(List<ChartDataEntity> chartData) {
		this.chartData = chartData;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * One metric's chart. In OEEReportChartAdapter, cId "0" to "3" selects the title and the
	 * y-axis rule, avgValue is shown as text, and data holds the points.
	 */
	public static class ChartDataEntity {
		/**
		 * cId : string
		 * avgValue : string
		 * data : [{"month":"string","value":0}]
		 */

		private String cId;
		private String avgValue;
		private List<DataEntity> data;

		public String getCId() {
			return cId;
		}

		public String getAvgValue() {
			return avgValue;
		}

		public List<DataEntity> getData() {
			return data;
		}

		public void setCId(String cId) {
			this.cId = cId;
		}

		public void setAvgValue(String avgValue) {
			this.avgValue = avgValue;
		}

		public void setData(List<DataEntity> data) {
			this.data = data;
		}

		/**
		 * One point. Its position in the list becomes its x index, month is its x-axis label and
		 * value is the plotted y, which reads 0 when never set.
		 */
		public static class DataEntity {
			private float value;
			private String month;

			public float getValue() {
				return value;
			}

			public String getMonth() {
				return month;
			}

			public void setValue(float value) {
				this.value = value;
			}

			public void setMonth(String month) {
				this.month = month;
			}
		}
	}
}
