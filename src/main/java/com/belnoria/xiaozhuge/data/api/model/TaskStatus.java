package com.belnoria.xiaozhuge.data.api.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc 生产任务状态常量注解类
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface TaskStatus {

    // 待预检
    String WAIT_CHECK = "0";

    // 预检完成
    String CHECK_DONE = "1";

    // 生产中
    String IN_PRODUCTION = "2";

    // 已出产
    String PRODUCED = "3";
}
