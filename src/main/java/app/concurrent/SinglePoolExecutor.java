/*
 * Gives the app one shared executor, created on first use, that runs tasks one after another in
 * submission order on one normal-priority thread. Work that must not overlap can be serialized by
 * posting it here.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 单线程，线程池
 * </pre>
 */
public class SinglePoolExecutor implements Executor {
    /**
     * With one core and one maximum thread plus an unbounded queue, a second task waits until the
     * first finishes. Threads are named single-pool-0, single-pool-1 and so on.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new ThreadFactoryBuilder()
            .setNameFormat("single-pool-%d")
            .build());

    private SinglePoolExecutor() {
    }

    public static SinglePoolExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }


    /**
     * Lazy holder: the instance is built when getInstance first touches this class, and the JVM's
     * class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static SinglePoolExecutor instance = new SinglePoolExecutor();
    }
}
