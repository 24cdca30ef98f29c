/*
 * Launches the repair workbench with a process answer of type 2 and an empty count, and waits
 * until the tab group is shown. It then reads the seven status tabs in flow order and compares
 * their labels. The wait runs the main looper, so the response is bound before any tab is read.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Workbench > Device repair: the status tabs of the seven-step repair flow show their words. */
@RunWith(RobolectricTestRunner.class)
public class GF_MacFixActivityTest {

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
    public void theRepairStatusTabsShowTheirWords() throws Exception {
        // An empty fixTotalCount object is enough for the tabs to appear; the test checks labels,
        // not counts.
        backend.answer("deviceFix/v2/GET/getFixProcess", "{\"processType\":\"2\",\"fixTotalCount\":{}}");
        GF_MacFixActivity activity = Robolectric.buildActivity(GF_MacFixActivity.class).setup().get();
        // The group may be absent or hidden until the response arrives, so both are checked.
        assertTrue(backend.requests().toString(), waitFor(() -> activity.findViewById(R.id.rg_tabs) != null
                && activity.findViewById(R.id.rg_tabs).getVisibility() == View.VISIBLE));

        List<String> tabs = new ArrayList<>();
        // The ids follow the flow from send back to finished, in the same order as the expected
        // list.
        for (int id : new int[]{R.id.rb_back, R.id.rb_check, R.id.rb_allocation, R.id.rb_pre, R.id.rb_ing, R.id.rb_confirm, R.id.rb_end}) {
            tabs.add(((RadioButton) activity.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("Send back", "Awaiting check", "Unassigned", "Pending", "In progress",
                "Wait confirm", "Finished"), tabs);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Each round advances the main looper 50 ms and runs what is due, for up to 10 s of wall
        // time.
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
