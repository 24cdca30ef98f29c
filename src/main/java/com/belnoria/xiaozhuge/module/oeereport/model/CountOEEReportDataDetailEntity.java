/*
 * Holds the detail form of an OEE report: month rows, each with an average and an optional
 * per-shift breakdown, plus a chart series of month and value points and a date string. It has
 * only fields, getters, setters and nested types, and its month rows feed OEEMonthDataAdapter.
 */
package com.belnoria.xiaozhuge.module.oeereport.model;

import java.util.List;

public class CountOEEReportDataDetailEntity {

	/**
	 * avgValue : string
	 * month : string
	 * monthId : string
	 * shiftRate : [{"name":"string","value":"string"}]
	 */

	private List<ListDataEntity> listData;
	/**
	 * data : [{"month":"string","value":0}]
	 * maxValue : 0
	 */

	private ChartDataEntity chartData;
	private String date;

	public ChartDataEntity getChartData() {
		return chartData;
	}

	public String getDate() {
		return date;
	}

	public List<ListDataEntity> getListData() {
		return listData;
	}

	public void setChartData(ChartDataEntity chartData) {
		this.chartData = chartData;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setListData(List<ListDataEntity> listData) {
		this.listData = listData;
	}

	/**
	 * One month row. OEEMonthDataAdapter shows month and avgValue and uses shiftRate only to
	 * decide whether tv_more is visible.
	 */
	public static class ListDataEntity {
		private String avgValue;
		private String month;
		private String monthId;
		/**
		 * May be null or empty; either case hides the row's tv_more view.
		 */
		private List<ShiftRateEntity> shiftRate;

		public String getAvgValue() {
			return avgValue;
		}

		public String getMonth() {
			return month;
		}

		public String getMonthId() {
			return monthId;
		}

		public List<ShiftRateEntity> getShiftRate() {
			return shiftRate;
		}

		public void setAvgValue(String avgValue) {
			this.avgValue = avgValue;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public void setMonthId(String monthId) {
			this.monthId = monthId;
		}

		public void setShiftRate(List<ShiftRateEntity> shiftRate) {
			this.shiftRate = shiftRate;
		}

		/**
		 * One shift's name and rate, both held as strings.
		 */
		public static class ShiftRateEntity {
			private String name;
			private String value;

			public String getName() {
				return name;
			}

			public String getValue() {
				return value;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}
	}

	public static class ChartDataEntity {
		/**
		 * maxValue is a primitive float, so it reads 0 when never set.
		 */
		private float maxValue;
		private List<DataEntity> data;

		public float getMaxValue() {
			return maxValue;
		}

		public List<DataEntity> getData() {
			return data;
		}

		public void setData(List<DataEntity> data) {
			this.data = data;
		}

		public void setMaxValue(float maxValue) {
			this.maxValue = maxValue;
		}

		public static class DataEntity {
			/**
			 * value is a primitive float and reads 0 when never set.
			 */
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
