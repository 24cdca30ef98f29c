/*
 * Carries a single unqualifiedNo string through a getter and setter. It stays null until set.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

public class UnqualifiedNoEntity {

	private String unqualifiedNo;

	public String getUnqualifiedNo() {
		return unqualifiedNo;
	}

	public void setUnqualifiedNo(String unqualifiedNo) {
		this.unqualifiedNo = unqualifiedNo;
	}
}
