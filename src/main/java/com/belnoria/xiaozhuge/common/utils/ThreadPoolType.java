/*
 * Int constants for the pool kinds that ThreadPoolManager.getExecutor creates; with source
 * retention, the annotation is not kept in compiled classes.
 */
package com.belnoria.xiaozhuge.common.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 线程池类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface ThreadPoolType {
    int FIXED = 0; // 固定数量的线程池
    int CACHED = 1; // 缓存线程池
    int SCHEDULED = 2; // 定时任务的线程池
    int SINGLE = 3; // 单线程池
}
