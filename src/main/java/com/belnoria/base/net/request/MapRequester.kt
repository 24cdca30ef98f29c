/*
 * Runs a mapped request built by the map functions. The network Observable already contains
 * mapNetData and the mappers, so caching happens upstream. The optional cache Observable yields
 * the stored response run through the same mappers. Both blocking and subscribed paths choose
 * between the two by requestStrategy. The background refresh repeats the network pipeline only to
 * rewrite the cache.
 */
package com.belnoria.base.net.request

import android.text.TextUtils

import androidx.annotation.WorkerThread

import com.belnoria.base.Logger
import com.belnoria.base.net.response.Response
import com.belnoria.base.net.response.ResponseChecker

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.RxSchedulers

class MapRequester<T, R : Response<T>> internal constructor(
    private val netRequest: Observable<R>,
    private val cacheRequest: Observable<R>?,
    private val actualCacheKey: String?,
    private var requestStrategy: Int,
    private val checker: ResponseChecker,
    private val netUpdateCache: Boolean,
) {


    private fun getCacheRequest(): Observable<R> {
        // A missing cacheRequest (no key) becomes an Observable that fails at once with
        // CacheFailedException.
        return cacheRequest ?: Observable.create { onError(it, CacheFailedException()) }
    }

    private fun swapCacheRequest(o: Observable<R>): R? {
        return try {
            // Code and msg are set after all mappers ran, so a cached result always reads "10000"
            // with no message. Any failure, a miss included, returns null.
            o.blockingFirst().apply {
                code = "10000"
                msg = null
            }
        } catch (e: Exception) {
            Logger.printStackTrace(e)
            null
        }
    }


    @Throws(CacheFailedException::class, TimeoutException::class, NetErrorException::class)
    private fun swapNetRequest(): R = try {
        netRequest.blockingFirst()
    } catch (e: Exception) {
        Logger.printStackTrace(e)
        // Failures are rebuilt by buildErrorResponse, as in the top-level swapNetRequest.
        throw e.buildErrorResponse()
    }

    private fun updateCache() {
        // 通过协程更新缓存
        GlobalScope.launch(Dispatchers.IO) {
            try {
                swapNetRequest()
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
        }
    }


    /**
     * 获取请求数据
     *
     * 此方法的执行必须在子线程
     */
    fun get(): R? {
        return try {
            getWithException()
        } catch (e: java.lang.Exception) {
            null
        }
    }

    @WorkerThread
    @Throws(CacheFailedException::class, TimeoutException::class, NetErrorException::class)
    fun getWithException(): R {
        // This changes the field for good on this instance, and later map calls copy the 0.
        if (TextUtils.isEmpty(actualCacheKey)) {
            // 没有cacheKey，必须强制从网络获取数据
            requestStrategy = 0
        }
        return when (requestStrategy) {
            1 -> {
                swapCacheRequest(getCacheRequest())?.apply {
                    if (netUpdateCache) {
                        // 更新缓存
                        updateCache()
                    }
                } ?: throw CacheFailedException()
            }
            0 -> {
                swapNetRequest()
            }
            3 -> {
                // Unlike the top-level get, a cached hit is returned without consulting the
                // checker.
                swapCacheRequest(getCacheRequest())?.apply {
                    if (netUpdateCache) {
                        // 更新缓存
                        updateCache()
                    }
                } ?: swapNetRequest()
            }
            else -> {
                // Strategy 2 and unknown values go straight to the network in the blocking path.
                swapNetRequest()
            }
        }
    }

    /**
     * 结果数据转换
     */
    fun <R2, R3 : Response<R2>> map(mapper: Function<R, R3>): MapRequester<R2, R3> {
        // Both Observables get the mapper, so cached and network results keep the same type.
        // requestStrategy is copied as it stands now.
        return MapRequester(
            netRequest.map(mapper),
            cacheRequest?.map(mapper),
            actualCacheKey,
            requestStrategy,
            checker,
            netUpdateCache
        )
    }

    fun subscribe(observer: Observer<R>) {
        if (actualCacheKey.isNullOrEmpty()) {
            // 没有cacheKey，只能从网络获取数据
            requestStrategy = 0
        }
        when (requestStrategy) {
            1 -> {
                // 只从缓存取数据
                getCacheRequest().compose(RxSchedulers.io()).subscribe(observer)
                if (netUpdateCache) {
                    // 更新缓存
                    updateCache()
                }
                return
            }

            0 -> {
                // 只从网络取数据
                Observable.create<R> {
                    onNext(it) { swapNetRequest() }
                    onComplete(it)
                }.compose(RxSchedulers.io()).subscribe(observer)
                return
            }

            else -> {
                // 缓存优先
                Observable.create<R> {
                    Logger.d(TAG, "emitter start")
                    // A miss or unreadable cache gives null, and the network result is emitted
                    // alone.
                    val cacheData = swapCacheRequest(getCacheRequest())
                    if (cacheData == null) {
                        // 网络数据兜底
                        onNext(it) { swapNetRequest() }.also {
                            Logger.d(TAG, "onNext net")
                        }
                        onComplete(it).also {
                            Logger.d(TAG, "onComplete")
                        }
                        return@create
                    }

                    if (requestStrategy == 3) {
                        // 严格的缓存优先 只使用缓存数据
                        onNext(it) { cacheData }.also {
                            Logger.d(TAG, "onNext cache")
                        }
                        onComplete(it).also {
                            Logger.d(TAG, "onComplete")
                        }

                        if (netUpdateCache) {
                            updateCache()
                        }
                        return@create
                    }

                    // 优先缓存数据
                    onNext(it) { cacheData }.also {
                        Logger.d(TAG, "onNext cache")
                    }

                    // 请求网络数据
                    onNext(it) { swapNetRequest() }.also {
                        Logger.d(TAG, "onNext net")
                    }
                    onComplete(it).also {
                        Logger.d(TAG, "onComplete")
                    }
                }.compose(RxSchedulers.io()).subscribe(observer)
            }
        }
    }

    companion object {
        private val TAG = MapRequester::class.java.simpleName
    }
}
