/*
 * Owns the single object store for the data cache, built lazily under the app's files directory
 * from cacheConfig. Call init before anything touches cacheDatabase, because the lazy block reads
 * cacheConfig only once. If the build fails, the store stays null and callers, dao included,
 * quietly do nothing.
 */
package com.belnoria.base.cache

import androidx.annotation.WorkerThread
import com.belnoria.base.GlobalParamUtils
import com.belnoria.base.IOUtils
import com.belnoria.base.Logger
import io.objectbox.BoxStore
import java.io.File

object CacheDatabase {

    var cacheConfig: CacheConfig = CacheConfig()
        private set

    val cacheDatabase: BoxStore? by lazy {
        try {
            val boxStore = MyObjectBox.builder().androidContext(GlobalParamUtils.requireApplicationContext())
                .baseDirectory(File(GlobalParamUtils.requireApplicationContext().filesDir, cacheConfig.dbDirectory))
                .name(cacheConfig.dbName)
                .build()

            if (GlobalParamUtils.debugMode) {
                Logger.i("ObjectBrowser", "Started: " + io.objectbox.android.AndroidObjectBrowser(boxStore).start(GlobalParamUtils.requireApplicationContext()))
            }
            boxStore
        } catch (e: Exception) {
            Logger.printStackTrace(e)
            null
        }
    }

    val dao: DataCacheDao = DataCacheDao()

    fun init(cacheConfig: CacheConfig?) {
        if (cacheConfig != null) {
            this.cacheConfig = cacheConfig
        }
        // Reading the lazy property forces the store to open now rather than on the first query.
        cacheDatabase
    }

    @WorkerThread
    fun clearCache() {
        cacheDatabase?.removeAllObjects()
    }

    /**
     * Measures filesDir/dbDirectory/dbName, which is files/objectbox/cachedb with the defaults.
     */
    fun getCacheSize() = IOUtils.getFileOrDirSize(
        File(
            GlobalParamUtils.requireApplicationContext().filesDir,
            cacheConfig.dbDirectory + File.separator + cacheConfig.dbName
        )
    )
}
