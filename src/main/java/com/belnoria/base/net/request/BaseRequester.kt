/*
 * Builds cache-aware requests around an RxJava Observable of Response objects. BaseRequester
 * gathers a cache key, expiry, strategy and cache flags through chained setters, then hands them
 * to the file-level get, map and subscribe functions. Those functions read serialized responses
 * through DataCacheUtils. They run the network Observable, or a NetRequestCreator given the cached
 * updateTime, with blockingFirst. Each network result passes through mapNetData, which writes it
 * back to the cache when the checker accepts it. Strategy 0 is network only, 1 is cache only, 3 is
 * valid cache before network, and other values emit cache then network in subscribe.
 */
package com.belnoria.base.net.request

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.belnoria.base.Logger
import com.belnoria.base.R
import com.belnoria.base.cache.DataCacheUtils
import com.belnoria.base.ktx.safeToByteArray
import com.belnoria.base.ktx.toAny
import com.belnoria.base.net.response.Response
import com.belnoria.base.net.response.ResponseChecker
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.zhouzhuo810.magpiex.utils.NetworkUtil
import rx.RxSchedulers
import screen.ScreenUtils2

/**
 * Subclasses supply only getResponseChecker. Every setter returns this so calls can be chained,
 * and the terminal calls read the fields gathered so far.
 */
abstract class BaseRequester<T, R : Response<T>>(
    private val netRequest: Observable<R>,
    private val creator: NetRequestCreator<T, R>?,
) {

    private var cacheKey: String? = null
    private var cacheKeyParams: Array<out String?>? = null
    private var forceUpdateCache: Boolean = false
    /**
     * Passed on as refreshCache. When true, a result served from cache under strategies 1 and 3
     * also starts a background network request through updateCache.
     */
    private var updateCacheOnNoNetRequest: Boolean = false

    /**
     * 实际使用的key，没有设置cacheKey时，会对动态存储params
     */
    private val actualCacheKey by lazy {
        // Evaluated once on first use, so cacheKey or generateCacheKey must be called before get,
        // map, netMap or subscribe; later calls no longer change the key. An explicit cacheKey
        // wins over params. With neither set the key is null, and every path falls back to
        // strategy 0.
        if (cacheKey.isNullOrEmpty()) {
            cacheKeyParams?.let { DataCacheUtils.generateCacheKey(*it) }
        } else {
            cacheKey
        }
    }

    /**
     * 请求策略
     */
    private var requestStrategy = 2

    /**
     * -1 is passed unchanged to DataCacheUtils.get and put and to getLastUpdateTime.
     */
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
    open fun generateCacheKey(vararg param: String?): BaseRequester<T, R> {
        cacheKeyParams = param
        return this
    }

    /**
     * Swallows every Exception, CacheFailedException and network errors included, and returns
     * null. Use getWithException to tell failures apart.
     */
    fun get(): R? {
        return try {
            getWithException()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Blocks on the network Observable. A null or empty key makes this network only, whatever
     * requestStrategy holds.
     */
    @WorkerThread
    @Throws(CacheFailedException::class, TimeoutException::class, NetErrorException::class)
    fun getWithException(): R {
        return get(
            actualCacheKey, requestStrategy, expires, netRequest, creator, getResponseChecker(), updateCacheOnNoNetRequest, forceUpdateCache
        )
    }

    /**
     * The returned MapRequester caches the raw R from the network before mapper runs. It applies
     * the same mapper to the cached R when reading it back.
     */
    fun <R2, R3 : Response<R2>> map(mapper: Function<R, R3>): MapRequester<R2, R3> {
        return map(
            actualCacheKey, requestStrategy, expires, netRequest, creator, mapper, getResponseChecker(), updateCacheOnNoNetRequest, forceUpdateCache
        )
    }

    fun <R2, R3 : Response<R2>> netMap(mapper: Function<in R, out R3>): NetMapRequester<R2, R3> {
        // With a creator, the item emitted by netRequest is discarded. The creator's Observable,
        // built with the cached updateTime (or -1), supplies the response instead.
        val o = if (creator != null) {
            netRequest.flatMap {
                creator.onCreate(getLastUpdateTime<T, R>(actualCacheKey, expires, null))
            }.map(mapper)
        } else {
            netRequest.map(mapper)
        }

        // No creator is passed on. NetMapRequester runs mapNetData on the mapped R3, so the cache
        // then holds the mapped type rather than R.
        return NetMapRequester(
            o, actualCacheKey, expires, requestStrategy, getResponseChecker(), updateCacheOnNoNetRequest, forceUpdateCache
        )
    }

    /**
     * 只从缓存中取数据
     */
    open fun onlyCache(): BaseRequester<T, R> {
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
        this.requestStrategy = requestStrategy
        return this
    }

    fun subscribe(
        observer: Observer<R>
    ) {
        // Emissions are composed with RxSchedulers.ioToMain(). With the default strategy 2 and an
        // existing cache entry, the observer gets two onNext calls: cached, then network.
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

    /**
     * The checker's onCheck rates network responses; a rating of 1 or more lets a response be
     * cached, and lets a cached one be served under strategy 3 in get.
     */
    abstract fun getResponseChecker(): ResponseChecker

    companion object {

        private val TAG = BaseRequester::class.java.simpleName
    }
}

/**
 * A timeout message maps to TimeoutException. A message without "Failed to connect to" maps to
 * ResponseErrorException when NetworkUtil.isConnected() is true. Everything else becomes NetErrorException,
 * which reuses the time-out hint text.
 */
internal fun Exception.buildErrorResponse(): Exception {
    // Matching is by substring, so any message containing the IOException text maps the same way.
    // A null message skips the timeout branch and, when connected, yields ResponseErrorException.
    return if (message?.contains("java.io.IOException: timeout", ignoreCase = true) == true) {
        TimeoutException(ScreenUtils2.getString(R.string.base_request_time_out_hint))
    } else if (message?.contains("java.io.IOException: Failed to connect to", ignoreCase = true) != true
        && NetworkUtil.isConnected()
    ) {
        ResponseErrorException(ScreenUtils2.getString(R.string.base_response_error_hint))
    } else {
        NetErrorException(ScreenUtils2.getString(R.string.base_request_time_out_hint))
    }
}

/**
 * Serializes the response with safeToByteArray and stores it in DataCacheUtils under cacheKey with
 * the given expiry.
 */
private fun <T> Response<T>?.cacheData(
    lastUpdateTime: Long,
    cacheKey: String?,
    expires: Long,
    forceUpdateCache: Boolean
) {
    if (cacheKey.isNullOrEmpty()) {
        return
    }

    // Skips the write when not forced and the stored updateTime equals this one, e.g. both 100. A
    // stored value of -1 means no usable entry, so the write goes ahead.
    if (!forceUpdateCache && lastUpdateTime != -1L && this?.updateTime == lastUpdateTime) {
        return
    }

    try {
        val data = this?.data
        DataCacheUtils.put(
            cacheKey, if (this == null || data == null || data is Collection<*> && data.isEmpty() || data is Map<*, *> && data.isEmpty()) {
                null
            } else {
                this.safeToByteArray()
            },
            expires
        )
    } catch (e: Exception) {
        // Write failures are only logged; the caller still returns the network response.
        Logger.printStackTrace(e)
    }
}

/**
 * Rates a response: empty code 0, cached "10000" 2, unchanged "10002" -1, anything else whatever
 * the checker returns. Callers treat 1 or more as valid.
 */
private fun Response<*>.checkResponse(checker: ResponseChecker): Int {
    return if (code.isNullOrEmpty()) {
        0//不处理
    } else {
        when (code) {
            "10000" -> 2//缓存
            "10002" -> -1//文件未更新
            else -> checker.onCheck(this)
        }
    }
}

@Throws(CacheFailedException::class, TimeoutException::class, NetErrorException::class)
internal fun <T, R : Response<T>> get(
    cacheKey: String?,
    @RequestStrategy cacheStrategy: Int,
    expires: Long,
    netRequest: Observable<R>,
    netRequestCreator: NetRequestCreator<T, R>?,
    responseChecker: ResponseChecker,
    refreshCache: Boolean,
    forceUpdateCache: Boolean
): R {
    // Without a key nothing can be cached or read, so every strategy becomes 0.
    var cacheStrategyFinal = if (cacheKey.isNullOrEmpty()) 0 else cacheStrategy
    if (cacheStrategyFinal == 1) {
        // cache only
        val cache = getCache<T, R>(cacheKey, expires)

        // The cached value is returned at once; the background refresh only updates the stored
        // entry.
        if (refreshCache) {
            updateCache(
                netRequest,
                netRequestCreator,
                cacheKey,
                cacheStrategyFinal,
                expires,
                responseChecker,
                forceUpdateCache
            )
        }

        return cache ?: throw CacheFailedException()
    } else if (cacheStrategyFinal == 0) {
        // network only
        return netRequest.swapNetRequest(
            netRequestCreator,
            cacheKey,
            cacheStrategyFinal,
            expires,
            responseChecker,
            forceUpdateCache,
        )
    } else if (cacheStrategyFinal == 3) {
        // valid cache first, network otherwise
        val cache = getCache<T, R>(cacheKey, expires)
        // A cache read with getCache keeps its stored code, so validity comes from the checker's
        // verdict on it. getCacheResponse, by contrast, stamps "10000".
        if (cache != null && cache.checkResponse(responseChecker) >= 1) {
            if (refreshCache) {
                updateCache(
                    netRequest,
                    netRequestCreator,
                    cacheKey,
                    cacheStrategyFinal,
                    expires,
                    responseChecker,
                    forceUpdateCache
                )
            }

            return cache
        }
    }

    // Strategy 2, unknown values, and strategy 3 with a missing or invalid cache all end here with
    // a blocking network call.
    return netRequest.swapNetRequest(
        netRequestCreator,
        cacheKey,
        cacheStrategyFinal,
        expires,
        responseChecker,
        forceUpdateCache,
    )
}

private fun <T, R : Response<T>> getCache(cacheKey: String?, expires: Long = -1L): R? {
    if (cacheKey.isNullOrEmpty()) {
        return null
    }

    return try {
        val data = DataCacheUtils.get(cacheKey, expires)
        data?.toAny() as R?
    } catch (e: Exception) {
        Logger.printStackTrace(e)
        // An unreadable or wrongly typed entry is removed, so later reads miss instead of failing
        // again.
        DataCacheUtils.remove(cacheKey)
        null
    }
}

/**
 * Cold Observable that reads the cache at subscribe time: one item then completion on a hit,
 * CacheFailedException on a miss.
 */
private fun <T, R : Response<T>> getCacheRequest(cacheKey: String, expires: Long): Observable<R> {
    return Observable.create { emitter ->
        val cacheResponse = getCacheResponse<T, R>(cacheKey, expires)
        if (cacheResponse != null) {
            onNext(emitter) {
                cacheResponse
            }
            onComplete(emitter)
        } else {
            onError(emitter, CacheFailedException())
        }
    }
}

private fun <T, R : Response<T>> getCacheResponse(cacheKey: String?, expires: Long): R? {
    val cacheResponse = getCache<T, R>(cacheKey, expires)
    if (cacheResponse != null) {
        // Stamping "10000" makes checkResponse rate it 2 and marks it as cache-sourced. Clearing
        // msg stops a stored server message from being shown again.
        cacheResponse.code = "10000"
        cacheResponse.msg = null
    }

    return cacheResponse
}


/**
 * Gives -1 when there is no key, no cache entry, null data or null updateTime, or when oldDataClz
 * is given and differs from the data's class. A -1 lets the next accepted network response be
 * written.
 */
internal fun <T, R : Response<T>> getLastUpdateTime(
    cacheKey: String?,
    expires: Long = -1L,
    oldDataClz: Class<out T>?,
): Long {
    if (cacheKey.isNullOrEmpty()) {
        return -1L
    }

    var lastUpdateTime = -1L
    val cacheResponse = getCache<T, R>(cacheKey, expires)
    cacheResponse?.data?.let {
        // Comparing classes stops an entry written with another data type from counting as the
        // same version.
        if (oldDataClz == null || oldDataClz == it.javaClass) {
            lastUpdateTime = cacheResponse.updateTime ?: -1L
        }
    }
    return lastUpdateTime
}


internal fun <T, RT : Response<T>, R, RR : Response<R>> map(
    cacheKey: String?,
    @RequestStrategy requestStrategy: Int,
    expires: Long,
    netRequest: Observable<RT>,
    creator: NetRequestCreator<T, RT>?,
    mapper: Function<RT, RR>,
    checker: ResponseChecker,
    refreshCache: Boolean,
    forceUpdateCache: Boolean,
): MapRequester<R, RR> {
    // Null when there is no key. MapRequester then substitutes an Observable that fails with
    // CacheFailedException.
    val map1 = if (!TextUtils.isEmpty(cacheKey)) {
        val cacheRequest = getCacheRequest<T, RT>(cacheKey!!, expires)
        cacheRequest
    } else null
    val map2 = if (creator != null) {
        netRequest.flatMap {
            creator.onCreate(getLastUpdateTime<T, RT>(cacheKey, expires, null))
        }.map {
            // mapNetData runs before mapper, so the cache keeps the unmapped RT that map1 reads
            // back and maps again.
            it.mapNetData(
                cacheKey,
                requestStrategy,
                expires,
                checker,
                forceUpdateCache
            )
        }.map(mapper)
    } else {
        netRequest.map {
            it.mapNetData(
                cacheKey,
                requestStrategy,
                expires,
                checker,
                forceUpdateCache
            )
        }.map(mapper)
    }

    // expires and forceUpdateCache are not passed on, since both Observables already have them
    // bound.
    return MapRequester(map2, map1?.map(mapper), cacheKey, requestStrategy, checker, refreshCache)
}

private fun <T, R : Response<T>> R?.mapNetData(
    cacheKey: String?,
    @RequestStrategy cacheStrategy: Int,
    expires: Long,
    responseChecker: ResponseChecker,
    forceUpdateCache: Boolean
): R {
    // A null network item becomes ResponseErrorException.
    if (this == null) {
        throw ResponseErrorException(ScreenUtils2.getString(com.belnoria.base.R.string.base_response_error_hint))
    }

    // Only responses rated 1 or more are cached. A non-null but empty key gets past this check,
    // and cacheData then returns early.
    if (checkResponse(responseChecker) >= 1 && cacheKey != null) {
        val lastUpdateTime = getLastUpdateTime<T, R>(cacheKey, expires, this.data?.javaClass)

        // Example: stored updateTime 100, new updateTime 100, strategy 2, not forced. The else
        // branch runs, code becomes "10002", and checkResponse later rates it -1. With a new
        // updateTime of 120 the response is written.
        if (forceUpdateCache || cacheStrategy == 0
            || lastUpdateTime == -1L || updateTime != lastUpdateTime
        ) {
            cacheData(
                lastUpdateTime,
                cacheKey,
                expires,
                forceUpdateCache,
            )
        } else {
            this?.code = "10002"
            cacheData(
                lastUpdateTime,
                cacheKey,
                expires,
                forceUpdateCache,
            )
        }
    }

    return this
}


/**
 * Each of these emit helpers does nothing once the emitter is disposed, for instance after onError
 * was already sent.
 */
internal fun <T : Any> onComplete(emitter: ObservableEmitter<T>) {
    if (emitter.isDisposed) {
        return
    }

    emitter.onComplete()
}

internal fun <T : Any> onError(emitter: ObservableEmitter<T>, e: Throwable) {
    if (emitter.isDisposed) {
        return
    }

    emitter.onError(e)
}

internal fun <T : Any> onNext(emitter: ObservableEmitter<T>, block: () -> T) {
    if (emitter.isDisposed) {
        return
    }

    // Exceptions thrown while producing the value become onError. TimeoutException,
    // ResponseErrorException and NetErrorException pass unchanged; anything else goes through
    // buildErrorResponse.
    try {
        emitter.onNext(block())
    } catch (e: Exception) {
        Logger.printStackTrace(e)
        onError(
            emitter,
            if (e is TimeoutException || e is ResponseErrorException || e is NetErrorException) e else e.buildErrorResponse()
        )
    }
}

internal fun <T, R : Response<T>> subscribe(
    tag: String,
    cacheKey: String?,
    @RequestStrategy cacheStrategy: Int,
    expires: Long,
    netRequest: Observable<R>,
    creator: NetRequestCreator<T, R>?,
    observer: Observer<R>,
    checker: ResponseChecker,
    refreshCache: Boolean,
    forceUpdateCache: Boolean
) {
    // An empty key forces 0, so the cache branch below always has a non-empty key.
    var strategy = if (cacheKey.isNullOrEmpty()) 0 else cacheStrategy

    when (strategy) {
        // cache only
        1 -> {
            getCacheRequest<T, R>(cacheKey!!, expires).apply {
                compose(RxSchedulers.ioToMain()).subscribe(observer)
            }

            if (refreshCache) {
                updateCache(
                    netRequest,
                    creator,
                    cacheKey,
                    strategy,
                    expires,
                    checker,
                    forceUpdateCache
                )
            }

            return
        }

        // network only
        0 -> {
            // The blocking network call runs inside create, on whatever thread the subscription is
            // made on by ioToMain.
            Observable.create<R> { emitter ->
                onNext(emitter) {
                    netRequest.swapNetRequest(
                        creator,
                        cacheKey,
                        strategy,
                        expires,
                        checker,
                        forceUpdateCache
                    )
                }
                onComplete(emitter)
            }.apply {
                compose(RxSchedulers.ioToMain()).subscribe(observer)
            }

            return
        }

        else -> {
            Observable.create<R> { emitter ->
                Logger.d(tag, "emitter start")
                // The cache is read at subscribe time; a miss falls back to a single network
                // emission.
                val cache = getCache<T, R>(cacheKey, expires)

                if (cache == null) {
                    onNext(emitter) {
                        netRequest.swapNetRequest(
                            creator,
                            cacheKey,
                            strategy,
                            expires,
                            checker,
                            forceUpdateCache
                        )
                    }
                    Logger.d(tag, "onNext net")
                    onComplete(emitter)
                    Logger.d(tag, "onComplete")
                } else {
                    // The cached object is changed before emission so the observer sees it as
                    // cache-sourced.
                    cache.code = "10000"
                    cache.msg = null

                    // emit only the cache, refresh it in the background
                    if (strategy == 3) {
                        onNext(emitter) {
                            cache
                        }
                        Logger.d(tag, "onNext cache")
                        onComplete(emitter)
                        Logger.d(tag, "onComplete")

                        if (refreshCache) {
                            updateCache(
                                netRequest,
                                creator,
                                cacheKey,
                                strategy,
                                expires,
                                checker,
                                forceUpdateCache
                            )
                        }
                    } else {
                        // Strategy 2 and unknown values emit cache then network. A failed network
                        // call arrives as onError after the cached item, and the following
                        // onComplete is skipped because the emitter is disposed.
                        onNext(emitter) {
                            cache
                        }
                        Logger.d(tag, "onNext cache")
                        onNext(emitter) {
                            netRequest.swapNetRequest(
                                creator,
                                cacheKey,
                                strategy,
                                expires,
                                checker,
                                forceUpdateCache
                            )
                        }
                        Logger.d(tag, "onNext net")
                        onComplete(emitter)
                        Logger.d(tag, "onComplete")
                    }
                }
            }.apply {
                compose(RxSchedulers.ioToMain()).subscribe(observer)
            }

            return
        }
    }
}

@Throws(CacheFailedException::class, TimeoutException::class, NetErrorException::class)
internal fun <T, R : Response<T>> Observable<R>.swapNetRequest(
    netRequestCreator: NetRequestCreator<T, R>?,
    cacheKey: String?,
    @RequestStrategy cacheStrategy: Int,
    expires: Long,
    responseChecker: ResponseChecker,
    forceUpdateCache: Boolean
): R {
    try {
        // The creator replaces this Observable entirely and is given the cached updateTime, or -1.
        return if (netRequestCreator != null) {
            val netResponse = netRequestCreator
                .onCreate(getLastUpdateTime<T, R>(cacheKey, expires, null))
                .blockingFirst()
            netResponse.mapNetData(
                cacheKey,
                cacheStrategy,
                expires,
                responseChecker,
                forceUpdateCache
            )
        } else {
            // blockingFirst throws on an empty Observable as well as on error; both end in the
            // catch below.
            blockingFirst().mapNetData(
                cacheKey,
                cacheStrategy,
                expires,
                responseChecker,
                forceUpdateCache
            )
        }
    } catch (e: Exception) {
        Logger.printStackTrace(e)
        // Every failure is rebuilt here, including ResponseErrorException from mapNetData. That
        // exception carries the response hint, so it comes back as ResponseErrorException when
        // connected and as NetErrorException otherwise.
        throw e.buildErrorResponse()
    }
}

private fun <T, R : Response<T>> updateCache(
    netRequest: Observable<R>,
    creator: NetRequestCreator<T, R>?,
    actualCacheKey: String?,
    @RequestStrategy requestStrategy: Int,
    expires: Long,
    checker: ResponseChecker,
    forceUpdateCache: Boolean
) {
    // Fire-and-forget on GlobalScope, not cancelled with any caller. The result reaches only the
    // cache, through mapNetData, and errors are logged.
    GlobalScope.launch(Dispatchers.IO) {
        try {
            netRequest.swapNetRequest(
                creator,
                actualCacheKey,
                requestStrategy,
                expires,
                checker,
                forceUpdateCache
            )
        } catch (e: Exception) {
            Logger.printStackTrace(e)
        }
    }
}
