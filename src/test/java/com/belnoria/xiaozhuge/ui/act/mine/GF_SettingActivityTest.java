/*
 * Robolectric tests of GF_SettingActivity's logout and clear-cache actions against a fresh
 * StandInBackend. logOut opens the screen, clicks tv_exit, idles so the dialog shows, and clicks
 * its right-hand button. The tests then watch UserSession.isLoggedIn and the application's started
 * intents. A null answer to exitLogin must end the session and start GF_LoginActivity. The
 * three-part answer must leave the user logged in with nothing started. The cache test installs a
 * thread factory on the cached executor to collect every uncaught throwable its worker threads
 * raise.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Me > Settings > log out: after the confirmation the server is told, the session ends and the
 * login screen opens; a refused logout keeps the user logged in. Clear cache runs to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_SettingActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aConfirmedLogoutEndsTheSessionAndOpensTheLogin() {
        backend.answer("v2/POST/exitLogin", "null");
        logOut();

        // Waiting for the session to end, rather than for the request, also covers the app's
        // handling of the answer.
        assertTrue(backend.requests().toString(), waitFor(() -> !UserSession.isLoggedIn()));
        // The first recorded request must be exitLogin with key K1, so no other call may go out
        // before it.
        assertTrue(backend.requests().get(0), backend.requests().get(0).startsWith("POST /v2/POST/exitLogin key=K1"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is matched by suffix, so the login screen's package is not fixed here.
        assertTrue(next.getComponent().getClassName().endsWith(".GF_LoginActivity"));
    }

    @Test
    public void aRefusedLogoutKeepsTheUserLoggedIn() {
        // This answer differs from the single null answer above, and the test expects the screen
        // to treat it as a refusal.
        backend.answer("v2/POST/exitLogin", "0", "busy", "null");
        logOut();

        // Waits only for the request to arrive; the idle that follows gives the answer 300 ms of
        // looper time to be handled before the session is checked.
        assertTrue(waitFor(() -> !backend.requests().isEmpty()));
        idle();
        assertTrue(UserSession.isLoggedIn());
        // null means no activity was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void clearingTheCacheRunsToItsEnd() throws Exception {
        // a fresh pool whose threads report what would end the app
        ThreadPoolManager.getCachedExecutor().shutdown();
        // The cast assumes a ThreadPoolExecutor, and the factory must be set before the click so
        // that every worker created for the clear gets the handler.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.getCachedExecutor();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        pool.setThreadFactory(task -> {
            Thread thread = new Thread(task);
            // Without this handler, a throwable from a task run through execute would go to the
            // default handler, and the test would never see it.
            thread.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
            threads.add(thread);
            return thread;
        });
        GF_SettingActivity settings = Robolectric.setupActivity(GF_SettingActivity.class);
        settings.findViewById(R.id.rl_clear_cache).performClick();

        // shutdown lets queued tasks finish, and awaitTermination waits up to 10 s. A worker can
        // still be running its uncaught-exception handler when the pool already counts as
        // terminated, so each thread is joined before crashes is read.
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
        for (Thread thread : threads) {
            thread.join();
        }
        // An empty List.of() equals an empty CopyOnWriteArrayList, and on failure the message
        // lists the throwables.
        assertEquals(List.of(), crashes);
    }

    /**
     * Each call builds a new settings screen, so the dialog clicked below belongs to this call.
     */
    private static void logOut() {
        GF_SettingActivity settings = Robolectric.setupActivity(GF_SettingActivity.class);
        settings.findViewById(R.id.tv_exit).performClick();
        idle();
        // tv_right is the button the dialog test expects to show confirm_text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Advances the main looper 50 ms at a time for up to 10 s of real time and returns true at the
     * first check that holds, or false on timeout.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
