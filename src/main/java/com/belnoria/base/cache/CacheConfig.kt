/*
 * Holds the cache limits (50 MiB, 0.8 trim ratio) and the database location.
 */
package com.belnoria.base.cache

class CacheConfig {
    var maxCacheSize: Int = 1024 * 1024 * 50
    var overMaxTrim: Float = 0.8f

    var dbDirectory = "objectbox"
    var dbName = "cachedb"
}
