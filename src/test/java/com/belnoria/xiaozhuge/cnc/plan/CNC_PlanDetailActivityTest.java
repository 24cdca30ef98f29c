/*
 * Tests the plan details screen against a local backend that answers by path: once in edit mode
 * with a route and a granted edit permission, and once with only the details answered. setUp and
 * tearDown reset the user key, the business and the Api state around each test. In the first test,
 * the order is wait for data, tap the title bar's right part, lay out the process list, then tap a
 * process name. The chooser is then read from the intent the activity tried to start. The second
 * test only checks that the details request goes out.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_ProcedureManageActivity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * CNC plan details (from the plan list's details): in edit mode, tapping a process's name opens
 * the procedure chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_PlanDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend; its url() becomes the factory IP that the app's requests
        // go to.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void tappingAProcessNameInEditModeOpensTheProcedureChooser() {
        // Grants editPlan with hasPermission "1"; the wait below expects the title bar's right
        // part to be visible once this answer has come.
        backend.answer("v1/GET/hasInterfacePermission",
                "[{\"path\":\"highnet_cnc_produce_task/v1/cnc/POST/editPlan\",\"hasPermission\":\"1\"}]");
        // The custom titles path is answered with an empty object here, unlike the second test,
        // which leaves it unanswered.
        backend.answer("v2/GET/getCustomViewSettingsItemTitle", "{}");
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getPlanDetails",
                "{\"planId\":\"p1\",\"planNo\":\"PL-001\",\"status\":0,\"qty\":\"10\"}");
        // One process is returned, but the wait below needs more than one adapter item, so the
        // adapter holds at least one row besides this process; position 0 is the one tapped.
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/plannedDistribution",
                "[{\"processId\":\"r1\",\"processName\":\"Milling\",\"qty\":\"10\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_PlanDetailActivity.class)
                .putExtra("planId", "p1").putExtra("canEditWorkRoute", true);
        CNC_PlanDetailActivity activity = Robolectric.buildActivity(CNC_PlanDetailActivity.class, intent)
                .setup().get();
        RecyclerView processes = activity.findViewById(R.id.rv_process_order);
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        assertTrue(waitFor(() -> titleBar.getLlRight().getVisibility() == View.VISIBLE
                && processes.getAdapter().getItemCount() > 1));

        // Switches the screen to edit mode first; the process name is tapped only afterwards,
        // because the test is about edit mode.
        titleBar.getLlRight().performClick();
        // Measuring and laying out by hand gives the RecyclerView real children, since
        // findViewHolderForAdapterPosition finds only laid-out holders; 1080 by 4000 leaves room
        // for the rows.
        processes.measure(0, 0);
        processes.layout(0, 0, 1080, 4000);
        processes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.civ_process_name).performClick();

        // Reads the intent the activity tried to start; choose true marks the procedure screen as
        // a picker.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_ProcedureManageActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("choose", false));
    }

    @Test
    public void thePlanLoadsWhenTheCustomTitlesCannotBeRead() {
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getPlanDetails",
                "{\"planId\":\"p1\",\"planNo\":\"PL-001\",\"status\":0,\"qty\":\"10\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_PlanDetailActivity.class)
                .putExtra("planId", "p1");
        // Only getPlanDetails is answered; the test passes once the backend has received that
        // request, so the unanswered titles request does not stop the details from being asked
        // for.
        Robolectric.buildActivity(CNC_PlanDetailActivity.class, intent).setup();

        // the custom titles path is not answered (404)
        assertTrue(waitFor(() -> backend.requests().toString().contains("highnet_cnc_produce_task/v1/cnc/GET/getPlanDetails")));
    }

    /**
     * Returns the result of Wait.until so the assertion reports a timeout as a failure.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
