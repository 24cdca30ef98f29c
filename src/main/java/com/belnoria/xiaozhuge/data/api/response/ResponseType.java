package com.belnoria.xiaozhuge.data.api.response;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 响应类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
@IntDef({ResponseType.ERROR, ResponseType.SUCCESS, ResponseType.CACHE_SUCCESS,
        ResponseType.ERROR_BUT_NO_CALL_BACK, ResponseType.CACHE_ERROR, ResponseType.NET_ERROR
})
public @interface ResponseType {
    /**
     * 错误
     * 响应成功，但code错误（除成功外均为失败，包括异常）
     */
    int ERROR = 0;
    /**
     * 成功
     */
    int SUCCESS = 1;
    /**
     * 缓存读取数据成功
     */
    int CACHE_SUCCESS = 2;
    /**
     * 截取，响应成功，但code错误，不通知view层处理，在checkResponse里终端自己处理
     */
    int ERROR_BUT_NO_CALL_BACK = -1;
    /**
     * 缓存读取数据失败
     */
    int CACHE_ERROR = -3;
    /**
     * 网络失败
     */
    int NET_ERROR = -2;

}
