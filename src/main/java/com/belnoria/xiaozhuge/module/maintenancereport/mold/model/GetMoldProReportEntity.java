/*
 * Holds a mold maintenance report: a list of per-mold rows and a maxNum count, each read and
 * written through plain accessors.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold.model;

import java.util.List;

public class GetMoldProReportEntity {
	private int maxNum;
	private List<ResultEntity> result;

	public int getMaxNum() {
		return maxNum;
	}

	public List<ResultEntity> getResult() {
		return result;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public void setResult(List<ResultEntity> result) {
		this.result = result;
	}

	/**
	 * A single mold row; MoldMaintenanceSortAdapter shows fixNum in its fix-count mode and timely
	 * in its percent mode.
	 */
	public static class ResultEntity {
		private int fixNum;
		private String moldNo;
		private String name;
		/**
		 * Shown by the sort adapter as a percentage, and drawn on a bar whose maximum is 100.
		 */
		private float timely;

		public int getFixNum() {
			return fixNum;
		}

		public String getMoldNo() {
			return moldNo;
		}

		public String getName() {
			return name;
		}

		public float getTimely() {
			return timely;
		}

		public void setFixNum(int fixNum) {
			this.fixNum = fixNum;
		}

		public void setMoldNo(String moldNo) {
			this.moldNo = moldNo;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTimely(float timely) {
			this.timely = timely;
		}
	}
}
