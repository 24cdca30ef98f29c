/*
 * Holds a network Observable that already has one or more mappers applied. It delegates to the
 * shared top-level get, map and subscribe with no NetRequestCreator, using the same strategy rules
 * as BaseRequester. Because mapNetData runs there on the mapped type, the cache stores mapped
 * responses. Each netMap call stacks another mapper on the same Observable and keeps the key,
 * expiry and flags.
 */
package com.belnoria.base.net.request

import androidx.annotation.WorkerThread

import com.belnoria.base.net.response.Response
import com.belnoria.base.net.response.ResponseChecker

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeoutException

class NetMapRequester<T, R : Response<T>> internal constructor(
    private val netRequest: Observable<R>,
    private val actualCacheKey: String?,
    private val expires: Long,
    private var requestStrategy: Int,
    private val checker: ResponseChecker,
    private val netUpdateCache: Boolean,
    private val forceUpdateCache: Boolean,
) {

    /**
     * 获取请求数据
     *
     * 此方法的执行必须在子线程
     */
    fun get(): R? {
        return try {
            getWithException()
        } catch (e: Exception) {
            null
        }
    }

    @WorkerThread
    @Throws(CacheFailedException::class, TimeoutException::class, NetErrorException::class)
    fun getWithException(): R {
        return get(
            actualCacheKey, requestStrategy, expires, netRequest, null, checker, netUpdateCache, forceUpdateCache
        )
    }

    /**
     * 结果数据转换
     */
    fun <R2, R3 : Response<R2>> map(mapper: Function<R, R3>): MapRequester<R2, R3> {
        // A map after netMap caches the netMap result and then applies mapper to both the cached
        // and network values.
        return map(
            actualCacheKey, requestStrategy, expires, netRequest, null, mapper, checker, netUpdateCache, forceUpdateCache
        )
    }

    fun <R2, R3 : Response<R2>> netMap(mapper: Function<R, R3>): NetMapRequester<R2, R3> {

        return NetMapRequester(
            netRequest.map(mapper), actualCacheKey, expires, requestStrategy, checker, netUpdateCache, forceUpdateCache
        )
    }

    fun subscribe(observer: Observer<R>) {
        subscribe(
            TAG, actualCacheKey, requestStrategy, expires, netRequest, null, observer, checker, netUpdateCache, forceUpdateCache
        )
    }

    companion object {

        private val TAG = NetMapRequester::class.java.simpleName
    }
}
