/*
 * Checks that the plan list shows the unassigned quantity for an ordinary plan and hides it for a
 * plan flagged isSubProducts. setUp points the app at a fresh StandInBackend through the factory
 * address and key, and answers the dropdown-options path with an empty list. The test then answers
 * the plan-list path, builds the activity and searches the decor view by shown text. tearDown
 * stops the backend, and Api.clearApi1 runs in both setUp and tearDown, bracketing the test.
 */
package com.belnoria.xiaozhuge.module.plan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/**
 * Workbench > Production > Plan (code 20, injection moulding): the plans the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_PlanListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-20");
        Api.clearApi1();
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** A plain plan shows its quantity not yet assigned; a BOM plan (assigned by child) does not. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aPlainPlanShowsItsUnassignedQuantityAndABomPlanNot() {
        backend.answer("v3/GET/planList", "{\"planlist\":["
                + "{\"planId\":\"p1\",\"planNo\":\"P-01\",\"unallocatedQty\":\"120\",\"state\":\"0\"},"
                + "{\"planId\":\"p2\",\"planNo\":\"P-02\",\"unallocatedQty\":\"77\",\"state\":\"0\",\"isSubProducts\":true}]}");
        GF_PlanListActivity activity = Robolectric.buildActivity(GF_PlanListActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // Both rows arrive in the one answer, so once the second plan's number P-02 is drawn the
        // list is filled and the quantity checks below are meaningful.
        Wait.orFail(() -> Finger.find(window, "P-02") != null, 5000, 20, 20);

        assertNotNull(Finger.find(window, "120"));
        // 77 is the quantity of the plan with isSubProducts true, so its absence shows that row
        // leaves the quantity out, while the plain plan's 120 is shown.
        assertNull(Finger.find(window, "77"));
    }
}
