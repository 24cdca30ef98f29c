/*
 * Checks the screen that chooses which machines the home page shows. The backend answers the list
 * read with two machines and the save with a null body. The test waits for the adapter to hold
 * both machines and taps "none". It then checks that the first machine's flag is cleared at once
 * and that a single POST carries the key and isAllOpt=0. Finally it checks that RESULT_OK is set
 * and that the list is fetched a second time. waitFor drives the main looper in 50 ms steps until
 * a condition holds.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.MacDisplayResult;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Home > which machines are shown: the server's list with each machine's flag; "none" hides them
 * all in one request, and the dashboard is told of the change.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MacShowSettingActivityTest {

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
    public void noneHidesEveryMachineInOneRequest() {
        // D1 starts shown and D2 hidden, so the check on item 0 proves that "none" changes a
        // machine that was shown.
        backend.answer("v3/GET/getCustomMacDisplay", "[{\"deviceId\":\"D1\",\"deviceName\":\"M-01\",\"show\":true},"
                + "{\"deviceId\":\"D2\",\"deviceName\":\"M-02\",\"show\":false}]");
        backend.answer("v3/POST/customMacDisplay", "null");

        GF_MacShowSettingActivity activity = Robolectric.setupActivity(GF_MacShowSettingActivity.class);
        BaseQuickAdapter<?, ?> machines = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        // The request log is the failure message, so a failed wait shows what the screen actually
        // asked for.
        assertTrue(backend.requests().toString(), waitFor(() -> machines.getData().size() == 2));
        assertTrue(((MacDisplayResult) machines.getData().get(0)).isShow());

        activity.findViewById(R.id.tv_chosen_none).performClick();
        // Checked straight after the click without idling the looper, so the flag must change
        // locally before any server answer is handled.
        assertFalse(((MacDisplayResult) machines.getData().get(0)).isShow());
        assertTrue(backend.requests().toString(), waitFor(() -> backend.requests().stream().anyMatch(r -> r.startsWith("POST"))));
        String sent = backend.requests().stream().filter(r -> r.startsWith("POST")).findFirst().get();
        // The prefix check also fixes the parameter order: key first, then isAllOpt=0.
        assertTrue(sent, sent.startsWith("POST /v3/POST/customMacDisplay key=K1&isAllOpt=0"));
        // RESULT_OK is how the calling dashboard learns that the setting changed.
        assertTrue(waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK));
        // the list is read again from the server after the change
        assertTrue(waitFor(() -> backend.requests().stream().filter(r -> r.startsWith("GET /v3/GET/getCustomMacDisplay")).count() == 2));
    }

    /**
     * Idles the main looper by 50 ms, then tests the condition, for up to 10 seconds of wall-clock
     * time; it returns false on timeout rather than failing, so callers wrap it in assertTrue.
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
