/*
 * Holds five int counters, one for each unqualified status named by its fields, with plain getters
 * and setters. Each counter is 0 until it is set.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

// 请求不良状态mkv值实体类
public class UnqualifiedMkvEntity {

	/**
	 * The field names match the five UnqualifiedStatus constants, but nothing here maps one to the
	 * other.
	 */
	private int checking;
	private int end;
	private int waitAnalyse;
	private int waitCheck;
	private int waitConfirm;

	public int getChecking() {
		return checking;
	}

	public int getEnd() {
		return end;
	}

	public int getWaitAnalyse() {
		return waitAnalyse;
	}

	public int getWaitCheck() {
		return waitCheck;
	}

	public int getWaitConfirm() {
		return waitConfirm;
	}

	public void setChecking(int checking) {
		this.checking = checking;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setWaitAnalyse(int waitAnalyse) {
		this.waitAnalyse = waitAnalyse;
	}

	public void setWaitCheck(int waitCheck) {
		this.waitCheck = waitCheck;
	}

	public void setWaitConfirm(int waitConfirm) {
		this.waitConfirm = waitConfirm;
	}
}
