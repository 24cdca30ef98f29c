package com.belnoria.xiaozhuge.common.utils.function.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept only in source, so it marks parameters for readers and tools and cannot be read at runtime.
 * Each value is what toWorkStationFunction yields for a raw station code. Values are matched as
 * whole strings, so "23" and "230" are unrelated.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface WorkStationFunction {

    String MOLD_INFO = "232"; //模具资料查看

    String PLAN = "21"; // 计划
    String TASK = "22"; // 任务

    String REPAIR = "230";//维修（待修理、待判定）

    String QUALITY = "23"; // 品质
    String PRODUCT_RECORD = "24"; // 产量记录
    String STOP_RECORD = "25"; // 停机记录

    String TRIAL_MOLD = "219"; // 试模
    String POWER_MANAGER = "218"; // 电源
    String DEVICE_POINT_CHECK = "28";//设备点检

    String UNQUALIFIED_HANDLE = "220";//品质
    String PROGRAM_YUN = "221";//品质
    String LL_CHECK = "222";//品质
    String WL_BIND = "223";//品质

    String PICKING = "224";//领料
    String MATERIAL_RETURN = "225";//退料

    String MOLD_MAINTENANCE = "214";//模具保养

    String REPORT_WORK = "210";//报工

    String CLOUD_ART = "211";//云工艺

    String DEVICE_MAINTENANCE = "212";//设备保养
    String DEVICE_FIX = "213";//设备维修

    String MOLD_FIX = "215";//模具维修

    String INSPECTION = "216";//巡检

    String MOLD_POINT_CHECK = "217";//模具点检

    String PRODUCT_TRACE = "231"; // 产品追溯
    String PARAM_EDIT = "27";

    String CALL = "29"; // 呼叫
    String DEVICE_ALARM = "26"; // 设备报警
}
