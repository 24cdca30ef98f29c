/*
 * Builds a ThreadFactory that asks a backing factory for each thread and then applies whichever
 * optional settings were given: name format, daemon flag, priority and uncaught-exception handler.
 * Only the name format and priority can be set here, so the other three stay null. The backing
 * factory is then Executors.defaultThreadFactory(), and its daemon and handler values are kept.
 * build copies the fields into finals captured by the returned factory, so setter calls made after
 * build do not affect factories already built.
 */
package app.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

    private String nameFormat = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    private ThreadFactory backingThreadFactory = null;

    private static ThreadFactory buildThreadFactory(ThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler =
                builder.uncaughtExceptionHandler;
        final ThreadFactory backingThreadFactory =
                (builder.backingThreadFactory != null)
                        ? builder.backingThreadFactory
                        : Executors.defaultThreadFactory();
        // Each built factory gets its own counter starting at 0. With the format io-pool-%d,
        // threads are named io-pool-0, then io-pool-1, and so on. There is no counter when no
        // format is set.
        final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // The backing factory creates the thread first, and each setting below overrides
                // it only when non-null.
                Thread thread = backingThreadFactory.newThread(runnable);
                if (nameFormat != null) {
                    thread.setName(String.format(nameFormat, count.getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }
                return thread;
            }
        };
    }

    public ThreadFactory build() {
        return buildThreadFactory(this);
    }

    /**
     * A null priority keeps the backing factory's value. A value outside
     * Thread.MIN_PRIORITY..MAX_PRIORITY is not checked here; Thread.setPriority throws it later,
     * when the factory makes a thread.
     */
    public ThreadFactoryBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        String.format(nameFormat, 0); // fail fast if the format is bad or null
        this.nameFormat = nameFormat;
        return this;
    }
}
