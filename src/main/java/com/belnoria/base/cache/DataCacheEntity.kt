/*
 * Defines the stored cache row: a unique, indexed string key, its byte content, and three
 * timestamps that default to -1. equals and hashCode compare content byte by byte rather than by
 * array identity, and they leave out id. An unsaved copy therefore equals its stored version when
 * all other fields match.
 */
package com.belnoria.base.cache

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique

@Entity
@NameInDb("data_cache")
data class DataCacheEntity(
    @Id
    var id: Long = 0,
    @Index
    @Unique
    var key: String,
    var content: ByteArray? = null,
    var expires: Long = -1, //过期时间
    var lastAccess: Long = -1, //最后访问时间
    var updateTime: Long = -1
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataCacheEntity) return false

        if (key != other.key) return false
        if (content != null) {
            if (other.content == null) return false
            if (!content.contentEquals(other.content)) return false
        } else if (other.content != null) return false
        if (expires != other.expires) return false
        if (lastAccess != other.lastAccess) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // contentHashCode keeps the hash consistent with contentEquals in equals, and a null array
        // contributes 0.
        result = 31 * result + (content?.contentHashCode() ?: 0)
        result = 31 * result + expires.hashCode()
        result = 31 * result + lastAccess.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the bytes, for example [1, 2], instead of an array reference.
        return "DataCacheEntity(id=$id, key=$key, content=${content?.contentToString()}, expires=$expires, lastAccess=$lastAccess, updateTime=$updateTime)"
    }

}
