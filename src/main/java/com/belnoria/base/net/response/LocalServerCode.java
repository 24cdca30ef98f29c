/*
 * Source-only annotation grouping string status codes, one marking a cancelled request, for
 * parameters, fields and methods that carry such codes.
 */
package com.belnoria.base.net.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 内部服务上的错误码
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
public @interface LocalServerCode {
    String CANCEL = "10002";//请求被取消
    String CACHE_SUCCESS = "10000";
}
