package com.belnoria.xiaozhuge.common.utils;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理，目前包含的线程池有：
 * {@link ThreadPoolType#FIXED} 固定线程池：最大排队任务为80个，队列满时抛出RejectedExecutionException，
 * 视为抛弃任务。
 * <p>
 * {@link ThreadPoolType#CACHED} 缓存线程池
 * <p>
 * {@link ThreadPoolType#SCHEDULED} 定时任务的线程池
 * <p>
 * {@link ThreadPoolType#SINGLE} 单线程池：最大排队任务为80个，队列满时抛出RejectedExecutionException，
 * 视为抛弃任务。
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    /**
     * CPU核心数
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 固定线程池的线程数
     */
    private static final int FIXED_THREAD_COUNT = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * 最大线程数
     */
    private static final int MAX_THREAD_COUNT = CPU_COUNT * 2 + 1;
    /**
     * 固定线程池的线程数
     */
    private static final int FIXED_POOL_SIZE = FIXED_THREAD_COUNT;
    /**
     * 缓存线程池的最大线程数
     */
    private static final int CACHED_MAX_POOL_SIZE = CPU_COUNT * 20;
    /**
     * 定时线程池的核心线程数
     */
    private static final int SCHEDULED_CORE_SIZE = FIXED_POOL_SIZE;
    /**
     * 定时线程池的最大线程数
     */
    private static final int SCHEDULED_MAX_POOL_SIZE = MAX_THREAD_COUNT;
    private static final Object LOCK = new Object();
    /**
     * Indexed by ThreadPoolType value and read and written only while holding LOCK.
     */
    private SparseArray<ExecutorService> pools = new SparseArray<>();

    private ThreadPoolManager() {
    }

    private void putPool(int type, ExecutorService pool) {
        pools.put(type, pool);
    }

    private ExecutorService getPool(int type) {
        return pools.get(type);
    }

    /**
     * 获取缓存线程池
     *
     * @return ExecutorService
     */
    public static ExecutorService getCachedExecutor() {
        return getExecutor(ThreadPoolType.CACHED);
    }

    /**
     * 获得相应类型的线程池
     *
     * @param type 线程池类型
     * @return {@link ExecutorService}
     */
    public static ExecutorService getExecutor(@ThreadPoolType int type) {
        // Creates one pool per type lazily and replaces a pool that was shut down. The whole
        // lookup runs under LOCK, so two threads never both create one.
        ThreadPoolManager instance = INSTANCE;
        synchronized (LOCK) {
            ExecutorService pool = instance.getPool(type);
            if (pool == null || pool.isShutdown()) {
                if (pool != null) {
                    instance.pools.remove(type);
                }
                pool = instance.createExecutor(type);
                instance.putPool(type, pool);
            }
            return pool;
        }
    }

    /**
     * 创建相应类型的线程池
     *
     * @param type 线程池类型
     * @return 线程池
     */
    private ExecutorService createExecutor(@ThreadPoolType int type) {
        // An unknown type returns null.
        ThreadPoolExecutor threadPoolExecutor = null;
        switch (type) {
            case ThreadPoolType.CACHED:
                // 长期都不用就干掉，这里是30s
                threadPoolExecutor = new ThreadPoolExecutor(0, CACHED_MAX_POOL_SIZE,
                        30L, TimeUnit.SECONDS,
                        new SynchronousQueue<>());
                break;
            case ThreadPoolType.SCHEDULED:
                // Core size matches the fixed pool's thread count.
                threadPoolExecutor = new ScheduledThreadPoolExecutor(SCHEDULED_CORE_SIZE);
                threadPoolExecutor.setMaximumPoolSize(SCHEDULED_MAX_POOL_SIZE);
                threadPoolExecutor.setKeepAliveTime(0L, TimeUnit.SECONDS);
                break;
            case ThreadPoolType.FIXED:
                threadPoolExecutor = new ThreadPoolExecutor(
                        FIXED_POOL_SIZE, FIXED_POOL_SIZE, 0L,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<>(80));
                break;
            case ThreadPoolType.SINGLE:
                // A single thread with the same 80-task bound, so tasks run one at a time in
                // submit order.
                threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<>(80));
                break;
            default:
                break;
        }

        return threadPoolExecutor;
    }
}
