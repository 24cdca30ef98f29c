/*
 * Runs a tracker that hands event dispatch to TrackerExecutor and checks the session periodically
 * on a scheduled thread. The constructor sizes the shared executor from the builder's thread count
 * before starting the check.
 */
package app.session;

import event.TrackedEvent;
import executor.TrackerExecutor;
import logging.Logger;
import tracker.BaseTracker;
import tracker.Session;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SessionChecker extends BaseTracker {
    private static final String TAG = "a";
    /**
     * Static, so one scheduler is shared by every instance; once it exists, later instances do not
     * start another.
     */
    private static ScheduledExecutorService sessionExecutor;

    public SessionChecker(BaseTracker.Builder builder) {
        super(builder);
        TrackerExecutor.setThreadCount(threadCount);
        startSessionCheck();
    }

    @Override
    public void dispatchEvent(TrackedEvent event, final boolean background) {
        TrackerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The outer class name is needed because a plain super call inside the anonymous
                // Runnable would refer to Runnable's superclass.
                SessionChecker.super.dispatchEvent(event, background);
            }
        });
    }


    /**
     * Starts the periodic session check once, if session checking is enabled.
     */
    public void startSessionCheck() {
        if (sessionExecutor == null && sessionCheckEnabled) {
            Logger.log(TAG, "Session checking has been resumed.");
            // Captured in a local so the task keeps checking the session this instance held when
            // the check started.
            final Session sessionCheck = session;
            sessionExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first check runs after one interval and then repeats every interval, in the
            // builder's time unit.
            sessionExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    sessionCheck.check();
                }
            }, sessionCheckInterval, sessionCheckInterval, timeUnit);
        }
    }
}
