package com.belnoria.base.net.request;

import androidx.annotation.NonNull;

import com.belnoria.base.net.response.Response;

import io.reactivex.rxjava3.core.Observable;

/**
 * Builds a request for one RequestStrategy value; implementations must not return null.
 */
public interface NetRequestCreator<T, R extends Response<T>> {

    /**
     * 创建网络请求
     *
     * @param requestStrategy 结合 {@link  RequestStrategy} 使用
     * @return 网络请求
     */
    @NonNull
    Observable<R> onCreate(@RequestStrategy long requestStrategy);
}
