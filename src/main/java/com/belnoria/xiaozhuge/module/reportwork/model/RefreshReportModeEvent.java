/*
 * Supplies one shared, stateless event object, created lazily and thread-safely by the JVM when
 * Inner is first loaded through getInstance.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

/**
 * Des: 触发刷新报工模式
 */
public final class RefreshReportModeEvent {
	private RefreshReportModeEvent() {
	}

	public static RefreshReportModeEvent getInstance() {
		return Inner.getSingleton();
	}

	private static class Inner {
		private static final RefreshReportModeEvent INSTANCE = new RefreshReportModeEvent();

		static RefreshReportModeEvent getSingleton() {
			return INSTANCE;
		}
	}
}
