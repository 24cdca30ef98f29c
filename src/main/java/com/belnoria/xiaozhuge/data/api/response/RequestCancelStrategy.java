/*
 * Source-only marker for int parameters, limited to two constants that choose how a new request
 * treats an unfinished earlier one.
 */
package com.belnoria.xiaozhuge.data.api.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface RequestCancelStrategy {

    /**
     * 取消之前的请求
     */
    int CANCEL_PREVIOUS_REQUEST = 0;

    /**
     * 之前有没结束的请求则不会重复请求
     */
    int NO_REQUEST_START = 1;
}
