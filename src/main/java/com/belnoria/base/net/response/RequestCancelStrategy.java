package com.belnoria.base.net.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 取消策略，当同一个请求在请求中时如何操作
 * 1->{@link #NO_REQUEST_START} 不发起请求
 * 2->{@link #CANCEL_PREVIOUS_REQUEST} 取消之前的请求，发起一个新请求
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface RequestCancelStrategy {
    // 取消之前的请求，发起一个新请求
    int CANCEL_PREVIOUS_REQUEST = 0;
    // 不发起请求
    int NO_REQUEST_START = 1;
}
