/*
 * Wraps the cache entity box in blocking insert, delete and lookup calls. The box is fetched from
 * CacheDatabase once, on first use. If the store is null, every write does nothing and every read
 * returns null.
 */
package com.belnoria.base.cache

import androidx.annotation.WorkerThread
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class DataCacheDao {

    private val box: Box<DataCacheEntity>? by lazy {
        CacheDatabase.cacheDatabase?.boxFor(DataCacheEntity::class.java)
    }

    @WorkerThread
    fun insert(vararg caches: DataCacheEntity) {
        box?.put(*caches)
    }

    @WorkerThread
    fun update(vararg caches: DataCacheEntity) {
        // put writes by id, so update behaves exactly like insert. An entity whose id is 0 is
        // added as a new row.
        box?.put(*caches)
    }

    @WorkerThread
    fun delete(vararg caches: DataCacheEntity) {
        box?.remove(*caches)
    }

    @WorkerThread
    fun delete(id: String) {
        // Matches the unique key field, not the numeric id, and case matters: "A" and "a" are
        // different entries.
        val query = box
            ?.query()
            ?.equal(DataCacheEntity_.key, id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()

        query?.remove()
        query?.close()

    }

    @WorkerThread
    fun deleteAll() {
        box?.removeAll()
    }

    @WorkerThread
    fun queryById(id: String): DataCacheEntity? {
        val query = box
            ?.query()
            ?.equal(DataCacheEntity_.key, id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()

        val cache: DataCacheEntity? = query?.findFirst()

        query?.close()

        return cache
    }

    @WorkerThread
    fun queryByLRU(maxCacheSize: Long): List<DataCacheEntity>? {
        // Returns the entries whose lastAccess is at most the argument. They are ordered by oldest
        // access first, with ties broken by updateTime.
        val query = box
            ?.query()
            ?.lessOrEqual(DataCacheEntity_.lastAccess, maxCacheSize)
            ?.order(DataCacheEntity_.lastAccess)
            ?.order(DataCacheEntity_.updateTime)
            ?.build()

        val cache = query?.find()
        query?.close()
        return cache
    }
}
