package com.belnoria.base.net.request;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 网络请求执行策略
 */
@IntDef({RequestStrategy.ONLY_NET,
        RequestStrategy.ONLY_CACHE,
        RequestStrategy.CACHE_AND_NET,
        RequestStrategy.CACHE_FAILED_NET
})
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface RequestStrategy {

    /**
     * <p>
     * 只请求网络数据
     */
    int ONLY_NET = 0;
    /**
     * <p>
     * 只请求缓存数据
     */
    int ONLY_CACHE = 1;
    /**
     * <p>
     * 同时请求网络和缓存数据
     */
    int CACHE_AND_NET = 2;
    /**
     * <p>
     * 当网络失败时使用缓存数据
     */
    int CACHE_FAILED_NET = 3;
}
