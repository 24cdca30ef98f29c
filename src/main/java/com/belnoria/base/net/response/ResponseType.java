/*
 * Source-only int codes that a ResponseChecker returns to classify a reply: positive values mean
 * success, live or cached, and zero or negative values mean some kind of error.
 */
package com.belnoria.base.net.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 返回结果类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface ResponseType {
    int ERROR_BUT_NO_CALL_BACK = -1;
    int SUCCESS = 1;
    int ERROR = 0;
    int NET_ERROR = -2;
    int CACHE_SUCCESS = 2;
    int CACHE_ERROR = -3;
}
