/*
 * Forwards cache calls to the base library's DataCacheUtils, which has the same simple name and so
 * needs fully qualified calls. Only remove leaves the calling thread: it runs on the shared cached
 * executor and returns before the entry is gone.
 */
package com.belnoria.xiaozhuge.data.api.cache;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;

public class DataCacheUtils {

    @WorkerThread
    public static void clearCache() {
        com.belnoria.base.cache.DataCacheUtils.clearCache();
    }

    @Nullable
    public static String generateRequestCacheKey(String... keyParts) {
        return com.belnoria.base.cache.DataCacheUtils.generateCacheKey(keyParts);
    }

    public static long getCacheSize() {
        return com.belnoria.base.cache.DataCacheUtils.getCacheSize();
    }

    public static void remove(String cacheKey) {
        ThreadPoolManager.getCachedExecutor().execute(() -> com.belnoria.base.cache.DataCacheUtils.remove(cacheKey));
    }
}
