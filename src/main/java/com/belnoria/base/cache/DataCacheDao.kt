package com.belnoria.base.cache

import androidx.annotation.WorkerThread
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class DataCacheDao {

    /**
     * If the store is null, every method here does nothing and the queries return null.
     */
    private val box: Box<DataCacheEntity>? by lazy {
        CacheDatabase.cacheDatabase?.l(DataCacheEntity::class.java)
    }

    @WorkerThread
    fun insert(vararg caches: DataCacheEntity) {
        box?.m(*caches)
    }

    @WorkerThread
    fun update(vararg caches: DataCacheEntity) {
        box?.m(*caches)
    }

    @WorkerThread
    fun delete(vararg caches: DataCacheEntity) {
        box?.r(*caches)
    }

    @WorkerThread
    fun delete(id: String) {
        // Key matching is case-sensitive, so "A" and "a" are separate entries.
        val query = box
            ?.n()
            ?.e(DataCacheEntity_.key, id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.a()

        query?.E()
        // The query is closed after use.
        query?.close()

    }

    @WorkerThread
    fun deleteAll() {
        box?.s()
    }

    @WorkerThread
    fun queryById(id: String): DataCacheEntity? {
        val query = box
            ?.n()
            ?.e(DataCacheEntity_.key, id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.a()

        val cache: DataCacheEntity? = query?.r()

        query?.close()

        return cache
    }

    @WorkerThread
    fun queryByLRU(maxCacheSize: Long): List<DataCacheEntity>? {
        // The argument is matched against lastAccess, then ordered by lastAccess and updateTime.
        val query = box
            ?.n()
            ?.f(DataCacheEntity_.lastAccess, maxCacheSize)
            ?.g(DataCacheEntity_.lastAccess)
            ?.g(DataCacheEntity_.updateTime)
            ?.a()

        val cache = query?.q()
        query?.close()
        return cache
    }
}
