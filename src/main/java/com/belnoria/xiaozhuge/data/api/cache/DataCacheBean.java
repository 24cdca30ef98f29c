/*
 * Room entity for one cached response. key is the primary key, content holds the raw bytes, and
 * three long timestamps follow. Only key is set at construction; the rest stay null or 0 until
 * their setters run.
 */
package com.belnoria.xiaozhuge.data.api.cache;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the data_cache table: a cached response under its key.
 */
@Entity(tableName = "data_cache")
public class DataCacheBean {

    @PrimaryKey
    @NonNull
    private String key;
    private byte[] content;
    private long expires;
    /**
     * lastAccess and updateTime are the columns that IDataCacheDao.queryByLRU filters and sorts
     * on.
     */
    private long lastAccess;
    private long updateTime;

    public DataCacheBean(@NonNull String key) {
        this.key = key;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public byte[] getContent() {
        return content;
    }

    public long getExpires() {
        return expires;
    }

    public long getLastAccess() {
        return lastAccess;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
