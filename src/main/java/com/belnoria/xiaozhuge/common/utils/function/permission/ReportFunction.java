/*
 * String codes for the report functions, limited by @StringDef to the thirteen listed; the
 * annotation applies to parameters only and exists only in source.
 */
package com.belnoria.xiaozhuge.common.utils.function.permission;

import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
@StringDef(value = {ReportFunction.PRODUCT_REPORT, ReportFunction.USE_RATE_REPORT, ReportFunction.PLAN_REPORT, ReportFunction.TASK_REPORT, ReportFunction.DEVICE_FIX_REPORT,
        ReportFunction.DEVICE_MAINTENANCE_REPORT, ReportFunction.OEE_REPORT, ReportFunction.QUALITY_REPORT, ReportFunction.MOLD_FIX_REPORT,
        ReportFunction.MOLD_MAINTENANCE_REPORT, ReportFunction.COMPANY_ANALYSIS_REPORT, ReportFunction.ENERGY_REPORT, ReportFunction.STOP_REPORT})
public @interface ReportFunction {
    // Codes run from "41" to "49" and then from "410" to "413"; as strings they sort lexically, so
    // "410" through "413" come before "42".
    String PRODUCT_REPORT = "41";
    String USE_RATE_REPORT = "42";
    String PLAN_REPORT = "43";
    String TASK_REPORT = "44";
    String DEVICE_FIX_REPORT = "45";
    String DEVICE_MAINTENANCE_REPORT = "46";
    String OEE_REPORT = "47";
    String QUALITY_REPORT = "48";
    String MOLD_FIX_REPORT = "49";
    String MOLD_MAINTENANCE_REPORT = "410";
    String COMPANY_ANALYSIS_REPORT = "411";
    String ENERGY_REPORT = "412";
    String STOP_REPORT = "413";
}
