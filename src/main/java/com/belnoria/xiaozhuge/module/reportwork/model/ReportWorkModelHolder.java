/*
 * An empty final class with no fields or methods.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

public final class ReportWorkModelHolder {
}
