package com.belnoria.xiaozhuge.testing;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Holds the work the app hands to the io scheduler (its requests) until the returned release runs,
 * as a slow network does; what the screen does meanwhile comes before the answers.
 */
public final class SlowIo {

    private SlowIo() {
    }

    /**
     * From now on io work waits, in order, until the returned release runs. The release returns once
     * the work held so far is done, its answers handed to the main looper.
     */
    public static Runnable hold() {
        ExecutorService io = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "slow-io");
            thread.setDaemon(true);
            return thread;
        });
        CountDownLatch held = new CountDownLatch(1);
        io.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Scheduler scheduler = Schedulers.from(io);
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        return () -> {
            held.countDown();
            try {
                io.submit(() -> { }).get(5, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                throw new AssertionError("the held io work did not finish in time", e);
            }
        };
    }

    /** Io work runs at once again. */
    public static void reset() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }
}
