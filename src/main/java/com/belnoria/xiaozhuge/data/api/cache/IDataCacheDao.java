/*
 * Declares inserts, deletes, updates and the two lookups on data_cache.
 */
package com.belnoria.xiaozhuge.data.api.cache;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room DAO of the data_cache table; {@link IDataCacheDao_Impl} is its generated implementation.
 */
@Dao
public interface IDataCacheDao {

    /**
     * With REPLACE, inserting a bean whose key already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DataCacheBean... dataCaches);

    /**
     * Returns the number of rows removed, matched by primary key.
     */
    @Delete
    int delete(DataCacheBean... dataCaches);

    @Update
    int update(DataCacheBean... dataCaches);

    @Query("DELETE FROM data_cache")
    void deleteAll();

    @Query("SELECT * FROM data_cache WHERE `key` = :key")
    DataCacheBean queryById(String key);

    /**
     * Returns rows last accessed at or before the cutoff, oldest access first, with ties broken by
     * older updateTime. With cutoff 100, lastAccess 100 is included and 101 is not.
     */
    @Query("SELECT * FROM data_cache WHERE lastAccess <= :lastAccess order by lastAccess,updateTime")
    List<DataCacheBean> queryByLRU(long lastAccess);
}
