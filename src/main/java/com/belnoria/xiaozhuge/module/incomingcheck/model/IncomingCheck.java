/*
 * Integer codes for an incoming check's status: 0 waiting, 1 in progress, 2 ended. With SOURCE
 * retention, the annotation itself is dropped after compilation.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface IncomingCheck {
    /**
     * 待检验
     */
    int WAIT_CHECK = 0;
    /**
     * 检验中
     */
    int CHECK_ING = 1;
    /**
     * 已结束
     */
    int END = 2;
}
