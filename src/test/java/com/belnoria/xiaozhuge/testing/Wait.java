package com.belnoria.xiaozhuge.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that other threads hand to the main looper (the stand-in backend's answers). The
 * looper's clock moves with the wait, as time does on a device: an answer that comes after the
 * loading dialog shows is handed on 250 ms later.
 */
public final class Wait {

    private Wait() {
    }

    /**
     * Runs the main looper idleMillis of its clock at a time, sleeping sleepMillis between, until
     * done holds or millis have passed; whether it holds.
     */
    public static boolean until(BooleanSupplier done, long millis, long idleMillis, long sleepMillis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMillis));
            if (done.getAsBoolean()) {
                return true;
            }
            sleep(sleepMillis);
        }
        return false;
    }

    /** As {@link #until}, but at most tries times, and the looper runs once more at the end. */
    public static void tries(BooleanSupplier done, int tries, long idleMillis, long sleepMillis) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMillis));
            sleep(sleepMillis);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As {@link #until}, but looks at done first, and fails the test when millis pass first. */
    public static void orFail(BooleanSupplier done, long millis, long idleMillis, long sleepMillis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMillis));
            sleep(sleepMillis);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
