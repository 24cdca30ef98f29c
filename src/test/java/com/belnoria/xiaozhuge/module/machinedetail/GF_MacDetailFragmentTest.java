/*
 * Robolectric test for the machine details screen against a local backend. The backend serves a
 * tab order and home-page details in which a link-type 1 child names mold MOLD7. The test waits
 * for GF_MacDetailFragment to hold that id in its static relativeId field, selects each later tab,
 * and checks that the maintenance, repair and spot-check lists were each requested with
 * moldId=MOLD7.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.ui.act.dashboard.GF_MachineDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Machine details: the mold tabs (maintenance, repair, spot check) ask for the mold the details
 * name on the machine (the link-type 1 row).
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MacDetailFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown; the app is pointed at its address with key
     * K1.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        UserSession.saveBusiness("IMM", "IMM");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theMoldTabsAskForTheMoldOnTheMachine() {
        // tabs: details, task, mold maintenance, mold repair, spot check
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"1,12,13,17\",\"manageAppIdSort\":\"\"}");
        // The tasks > groups > childs path carries the child the fragment reads the mold id from.
        backend.answer("v2/GET/getHomePageDetails",
                "[{\"tasks\":[{\"groups\":[{\"childs\":[{\"linkType\":1,\"relativeId\":\"MOLD7\",\"value\":\"Mold 7\"}]}]}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MachineDetailsActivity.class)
                .putExtra("macId", "D1").putExtra("macName", "M-01").putExtra("macType", "0");
        ViewPager pager = Robolectric.buildActivity(GF_MachineDetailsActivity.class, intent).setup().get()
                .findViewById(R.id.view_pager);
        // relativeId is set only once the details load, so the tabs are switched after this.
        assertTrue(waitFor(() -> "MOLD7".equals(GF_MacDetailFragment.relativeId)));

        // Pages 1 to 4 are selected in turn without animation, and the main looper idles 100 ms on
        // each so that page's fragment can be made and send its request.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The request list is the failure message, so a wrong or missing mold id shows in the
        // output.
        assertTrue(backend.requests().toString(), waitFor(() -> asked("moldProtect/v2/GET/getPreMoldProtectList")
                && asked("moldFix/v2/GET/getFixProcess") && asked("moldTally/v2/GET/getListMoldPointCheckTasks")));
    }

    private boolean asked(String path) {
        // The path and the mold id must be in the same request.
        return backend.requests().stream().anyMatch(r -> r.contains(path) && r.contains("moldId=MOLD7"));
    }

    /**
     * Polls for up to 10 s of wall time, idling the main looper 50 ms before each check. On
     * timeout it returns false rather than throwing, leaving the assert to fail.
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
