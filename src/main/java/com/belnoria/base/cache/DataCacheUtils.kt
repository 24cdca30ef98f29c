/*
 * Stores byte arrays under hashed keys in the store reached through CacheDatabase, each with an
 * absolute expiry timestamp where -1 means none. Writes run on an IO coroutine and then call
 * trimToSize, which deletes batches from queryByLRU while the reported size stays at or above
 * maxCacheSize times overMaxTrim. Reads return content only for a valid entry, refreshing
 * lastAccess in the background, and otherwise delete the entry asynchronously.
 */
package com.belnoria.base.cache

import androidx.annotation.WorkerThread
import com.belnoria.base.Logger
import com.belnoria.base.MD5Utils
import com.belnoria.base.ktx.getValueStr
import io.objectbox.BoxStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 数据缓存工具
 */
object DataCacheUtils {

    /**
     * 全局默认的缓存key构建器
     */
    @JvmStatic
    var globalCacheKeyBuilder: (() -> String)? = null

    /**
     * 生成缓存key，默认key=参数之间以"_"连接组成的字符串的md5值
     */
    @JvmStatic
    fun generateCacheKey(vararg param: String?): String? {
        // No parameters, or an empty joined string (null parts are skipped), yields null.
        if (param.isEmpty()) {
            return null
        }
        val cacheKey = param.asList().getValueStr("_") { it }
        if (cacheKey.isNullOrEmpty()) {
            return null
        }
        val sb = StringBuilder(cacheKey)
        // When a global builder is set, its result is appended after "_" before hashing, so the
        // same parameters give different keys whenever that result changes.
        globalCacheKeyBuilder?.let {
            sb.append("_")
                .append(it.invoke())
        }
        return MD5Utils.encode(sb.toString())
    }


    @JvmStatic
    @WorkerThread
    //获取缓存数据
    operator fun get(cacheKey: String, cacheTime: Long): ByteArray? {
        val dao = CacheDatabase.dao
        val cache = dao.queryById(cacheKey) ?: return null
        // A hit needs either cacheTime -1 with a never-expiring entry, or a timestamp not yet
        // passed; for example, expires -1 with cacheTime 5000 counts as a miss and the entry is
        // deleted.
        return if (cacheTime == -1L && cache.expires == -1L
            || cache.expires != -1L && System.currentTimeMillis() <= cache.expires
        ) {
            // The touch is fire-and-forget, so the content is returned before lastAccess is saved.
            GlobalScope.launch(Dispatchers.IO) {
                cache.lastAccess = System.currentTimeMillis()
                dao.update(cache)
            }
            cache.content
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                dao.delete(cache)
            }
            null
        }
    }

    /**
     * 获取缓存大小
     */
    @JvmStatic
    val cacheSize: Long
        get() = CacheDatabase.getCacheSize()

    @JvmStatic
    @JvmOverloads
    fun put(cacheKey: String, bs: ByteArray?, expires: Long = -1) {
        // The whole write is asynchronous, so a get made right after put returns may not see it.
        GlobalScope.launch(Dispatchers.IO) {
            val dao = CacheDatabase.dao
            if (bs == null || bs.isEmpty()) {
                dao.delete(cacheKey)
                return@launch
            }

            try {
                val result = dao.queryById(cacheKey)
                if (result == null) {
                    val cache = DataCacheEntity(
                        0,
                        cacheKey,
                        bs,
                        if (expires != -1L) System.currentTimeMillis() + expires else -1,
                        System.currentTimeMillis(),
                        System.currentTimeMillis()
                    )
                    dao.insert(cache)
                } else {
                    result.content = bs
                    result.expires =
                        if (expires != -1L) System.currentTimeMillis() + expires else -1
                    result.lastAccess = System.currentTimeMillis()
                    result.updateTime = System.currentTimeMillis()
                    dao.update(result)
                }
                trimToSize()
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
        }
    }

    @JvmStatic
    @WorkerThread
    //删除指定key的缓存
    fun remove(cacheKey: String) {
        // Unlike put, this deletes synchronously on the calling thread.
        CacheDatabase.dao.delete(cacheKey)
    }

    /**
     * 数据缓存数据库
     */
    val database: BoxStore?
        get() = CacheDatabase.cacheDatabase

    /**
     * 清空缓存数据
     */
    @JvmStatic
    @WorkerThread
    fun clearCache() {
        CacheDatabase.clearCache()
    }


    /**
     * 移除最旧缓存
     */
    private fun trimToSize() {
        while (CacheDatabase.getCacheSize()
            >= CacheDatabase.cacheConfig.maxCacheSize * CacheDatabase.cacheConfig.overMaxTrim
        ) {
            var list: List<DataCacheEntity>? =
                CacheDatabase.dao.queryByLRU(System.currentTimeMillis() - 2 * 24 * 3600 * 1000)
            if (list.isNullOrEmpty()) {
                list = CacheDatabase.dao.queryByLRU(System.currentTimeMillis())
            }
            if (list.isNullOrEmpty()) {
                // Stops the loop when nothing is left to delete, so an unreachable size limit
                // cannot spin forever.
                break
            }
            CacheDatabase.dao.delete(*list.toTypedArray())
        }
    }
}
