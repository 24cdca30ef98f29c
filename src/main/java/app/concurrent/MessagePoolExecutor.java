/*
 * Gives the app one shared executor, created on first use, that runs tasks one at a time in
 * submission order on a single thread at maximum priority. Tasks that arrive while it is busy wait
 * in an unbounded queue.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessagePoolExecutor implements Executor {

    /**
     * Core and maximum size are both 1, and the LinkedBlockingQueue has no capacity bound, so the
     * thread is kept and a running pool never rejects a task for lack of room.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new ThreadFactoryBuilder()
            .setPriority(Thread.MAX_PRIORITY)
            .setNameFormat("message-pool-%d")
            .build());

    private MessagePoolExecutor() {
    }

    public static MessagePoolExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }

    private static class InstanceHolder {
        private static MessagePoolExecutor instance = new MessagePoolExecutor();
    }
}
