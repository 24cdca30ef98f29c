package click;

import android.os.SystemClock;

/**
 * Tells a repeated trigger from a deliberate one.
 */
public class FastClickUtils {

    /** Triggers closer together than this count as one. */
    private static final long MIN_INTERVAL_MS = 500;

    private static long lastTime;

    /** True when the previous call was less than 500 ms ago; every call counts as a trigger. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastTime != 0 && now - lastTime < MIN_INTERVAL_MS;
        lastTime = now;
        return fast;
    }
}
