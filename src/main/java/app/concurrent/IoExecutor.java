/*
 * Gives the app one shared executor, created on first use, whose pool hands each task straight to
 * an idle thread or starts a new one. The SynchronousQueue holds no tasks, and the thread count
 * has no set limit.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IoExecutor implements Executor {

    /**
     * Core size 0 with a 60-second keep-alive: idle threads end after a minute, so an unused pool
     * keeps no threads.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadFactoryBuilder()
            .setNameFormat("io-pool-%d")
            .build());

    private IoExecutor() {
    }

    public static IoExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization makes
     * exactly one instance without locking.
     */
    private static class InstanceHolder {
        private static IoExecutor instance = new IoExecutor();
    }
}
