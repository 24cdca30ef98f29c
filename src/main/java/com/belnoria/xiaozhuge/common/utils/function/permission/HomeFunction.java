/*
 * String codes for home-screen functions; @StringDef lets lint flag any other string passed to a
 * parameter carrying this annotation, which exists only in source.
 */
package com.belnoria.xiaozhuge.common.utils.function.permission;

import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Codes compare as whole strings, so DEVICE_DETAIL "11", POINT_CHECK "110" and REPORT_WORK "111"
 * stay distinct.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
@StringDef(value = {HomeFunction.QUALITY, HomeFunction.DEVICE_DETAIL, HomeFunction.TASK, HomeFunction.PRODUCT, HomeFunction.STOP, HomeFunction.MAINTENANCE, HomeFunction.FIX, HomeFunction.CALL, HomeFunction.INSPECTION, HomeFunction.REPORT_WORK, HomeFunction.POINT_CHECK})
public @interface HomeFunction {
    // 质量记录
    String QUALITY = "15";
    // 机台详情
    String DEVICE_DETAIL = "11";
    // 任务计划
    String TASK = "12";
    // 生产记录
    String PRODUCT = "13";
    // 停机记录
    String STOP = "14";
    // 设备保养
    String MAINTENANCE = "16";
    // 设备维修
    String FIX = "17";
    // 设备点检
    String INSPECTION = "19";
    // 设备呼叫
    String CALL = "18";
    // 报工打卡
    String REPORT_WORK = "111";
    // 设备点巡检
    String POINT_CHECK = "110";
}
