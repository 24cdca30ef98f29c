/*
 * Source-only marker for int parameters, limited to four constants that choose whether data comes
 * from the network, the local cache or both, and in which order.
 */
package com.belnoria.xiaozhuge.data.api.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface RequestStrategy {

    /**
     * 只请求网络
     */
    int ONLY_NET = 0;

    /**
     * 只请求本地
     */
    int ONLY_CACHE = 1;

    /**
     * 请求本地成功后，还会请求网络
     */
    int CACHE_AND_NET = 2;

    /**
     * 请求本地失败后才会请求网络
     */
    int CACHE_FAILED_NET = 3;
}
