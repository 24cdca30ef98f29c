package lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * A lifecycle observer may only be added on the main thread. Response observers are also made on
 * worker threads: there the registration is handed to the main thread instead.
 */
public class LifecycleReadyHelper {

    private static final LifecycleReadyHelper INSTANCE = new LifecycleReadyHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LifecycleReadyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true on the main thread, where an observer can be added at once
     */
    public boolean isReady() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void runWhenReady(Runnable action) {
        mainHandler.post(action);
    }
}
