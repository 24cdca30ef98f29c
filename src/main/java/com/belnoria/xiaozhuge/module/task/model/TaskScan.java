package com.belnoria.xiaozhuge.module.task.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 任务扫码模式
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface TaskScan {
    /**
     * 详情
     */
    int DETAIL = 0;

    /**
     * 切单
     */
    int CUT_ORDER = 1;

    /**
     * 扫码报工
     */
    int REPORT_WORK = 2;

    /**
     * 记录不良品
     */
    int BAD_RECORD = 3;

    /**
     * 质检扫码
     */
    int QUALITY_INSPECTION = 4;
}
