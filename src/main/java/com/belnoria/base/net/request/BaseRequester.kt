package com.belnoria.base.net.request

import androidx.annotation.WorkerThread

import com.belnoria.base.cache.DataCacheUtils
import com.belnoria.base.net.response.Response
import com.belnoria.base.net.response.ResponseChecker

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeoutException

abstract class BaseRequester<T, R : Response<T>>(
    private val netRequest: Observable<R>,
    private val creator: NetRequestCreator<T, R>?,
) {

    private var cacheKey: String? = null
    private var cacheKeyParams: Array<out String>? = null
    private var forceUpdateCache: Boolean = false
    private var updateCacheOnNoNetRequest: Boolean = false

    /**
     * 实际使用的key，没有设置cacheKey时，会对动态存储params
     */
    private val actualCacheKey by lazy {
        // Evaluated once, on the first get, map, netMap or subscribe, so cacheKey or
        // generateCacheKey calls after that are not seen. A non-empty cacheKey wins over the
        // params.
        if (cacheKey.isNullOrEmpty()) {
            // Null when neither a key nor params were set, and downstream requesters then go to
            // the network only.
            cacheKeyParams?.let { DataCacheUtils.generateCacheKey(*it) }
        } else {
            cacheKey
        }
    }

    /**
     * 请求策略
     */
    private var requestStrategy = 2

    private var expires: Long = -1L

    /**
     * 设置缓存键值
     */
    open fun cacheKey(cacheKey: String?): BaseRequester<T, R> {
        this.cacheKey = cacheKey
        return this
    }

    /**
     * 设置过期时间
     */
    open fun expires(expires: Long): BaseRequester<T, R> {
        this.expires = expires
        return this
    }

    /**
     * 强制更新缓存
     */
    open fun forceUpdateCache(forceUpdateCache: Boolean): BaseRequester<T, R> {
        this.forceUpdateCache = forceUpdateCache
        return this
    }

    /**
     * 通过动态参数生成cacheKey
     */
    open fun generateCacheKey(vararg param: String): BaseRequester<T, R> {
        cacheKeyParams = param
        return this
    }

    /**
     * Every exception becomes null, so cache failure, timeout and network error look the same; use
     * getWithException to tell them apart.
     */
    fun get(): R? {
        return try {
            getWithException()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Annotated for worker threads; call it off the main thread.
     */
    @WorkerThread
    @Throws(CacheFailedException::class, TimeoutException::class, NetErrorException::class)
    fun getWithException(): R {
        return get(
            actualCacheKey, requestStrategy, expires, netRequest, creator, getResponseChecker(), updateCacheOnNoNetRequest, forceUpdateCache
        )
    }

    fun <R2, R3 : Response<R2>> map(mapper: Function<R, R3>): MapRequester<R2, R3> {
        return map(
            actualCacheKey, requestStrategy, expires, netRequest, creator, mapper, getResponseChecker(), updateCacheOnNoNetRequest, forceUpdateCache
        )
    }

    fun <R2, R3 : Response<R2>> netMap(mapper: Function<in R, out R3>): NetMapRequester<R2, R3> {
        val o = if (creator != null) {
            // With a creator, each netRequest item is only a trigger: it is replaced by
            // creator.onCreate with the last update time, and mapper sees the creator's result.
            netRequest.flatMap {
                creator.onCreate(getLastUpdateTime(actualCacheKey, expires, null))
            }.map(mapper)
        } else {
            netRequest.map(mapper)
        }

        return NetMapRequester(
            o, actualCacheKey, expires, requestStrategy, getResponseChecker(), updateCacheOnNoNetRequest, forceUpdateCache
        )
    }

    /**
     * 只从缓存中取数据
     */
    open fun onlyCache(): BaseRequester<T, R> {
        // Strategy values as MapRequester reads them: 0 network only, 1 cache only, 3 cache with
        // network fallback, anything else cache then network.
        requestStrategy = 1
        return this
    }

    /**
     * 只从网络取数据
     */
    open fun onlyNet(): BaseRequester<T, R> {
        requestStrategy = 0
        return this
    }

    /**
     * 请求策略
     */
    open fun requestStrategy(requestStrategy: Int): BaseRequester<T, R> {
        // Any Int is accepted; values other than 0, 1 and 3 behave like the default 2.
        this.requestStrategy = requestStrategy
        return this
    }

    fun subscribe(
        observer: Observer<R>
    ) {
        subscribe(
            TAG, actualCacheKey, requestStrategy, expires, netRequest, creator, observer, getResponseChecker(), updateCacheOnNoNetRequest, forceUpdateCache
        )
    }

    /**
     * 获取网络数据失败时是否使用缓存数据更新缓存，默认不更新
     */
    open fun updateCacheOnNoNetRequest(updateCacheOnNoNetRequest: Boolean): BaseRequester<T, R> {
        this.updateCacheOnNoNetRequest = updateCacheOnNoNetRequest
        return this
    }

    abstract fun getResponseChecker(): ResponseChecker

    companion object {

        private val TAG = BaseRequester::class.java.simpleName
    }
}
