package com.belnoria.xiaozhuge.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.ui.act.login.GF_LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * The main screen: an answer with code "2" (session expired) ends the session and opens the login;
 * on a 400x800 dp window the dashboard's list gets room.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MainActivityTest {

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
    public void anExpiredSessionReturnsToTheLogin() {
        backend.answer("v2/GET/homePageMachineList", "2", "Login expired", "null");
        GF_MainActivity main = Robolectric.buildActivity(GF_MainActivity.class).setup().get();

        assertTrue(backend.requests().toString(), waitFor(main::isFinishing));
        assertFalse(UserSession.isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GF_LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On a 400x800 dp window the dashboard's machine list gets room below the tab bar and its header. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void theDashboardListGetsRoom() {
        GF_MainActivity main = Robolectric.buildActivity(GF_MainActivity.class).setup().get();
        // the machine list's answer (which starts the entry animations) comes back within the test
        assertTrue(waitFor(() -> main.findViewById(R.id.ll_company).getVisibility() == View.VISIBLE));
        View root = main.getWindow().getDecorView();
        float density = main.getResources().getDisplayMetrics().density;
        root.measure(View.MeasureSpec.makeMeasureSpec(Math.round(400 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(800 * density), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        View list = root.findViewById(R.id.rv);
        assertTrue("list height " + list.getHeight(), list.getHeight() > 0);
    }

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
