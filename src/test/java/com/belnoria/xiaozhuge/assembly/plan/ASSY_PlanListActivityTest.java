/*
 * Drives the plan list screen against a local backend that returns canned JSON for the plan-list
 * path and records every request URL. setUp points the factory address at that backend, sets a key
 * and the assembly business, and clears the assembly API, and tearDown stops the backend and
 * clears the API again. Each test builds the activity and waits for the asynchronous load. It then
 * checks the rows, the query sent, or the intent that a tap starts. plans() keeps only the
 * plan-list requests, so counts and indexes ignore any other calls.
 */
package com.belnoria.xiaozhuge.assembly.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Plan list of an assembly company (Workbench > Production > Plan, code 21): the plans the server
 * lists, the allocation and details a row opens, and the sort switch reloading by plan start time.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_PlanListActivityTest {

    /**
     * This path fragment is the key for the canned answer and also the filter plans() uses to pick
     * requests out of the backend's log.
     */
    private static final String PLANS = "highnet_cnc_produce_task/v1/assembly/GET/planList";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new backend, so recorded requests and canned answers never carry over
        // from one test to the next.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-21");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        // The assembly API is cleared here and again in tearDown, so no assembly API state from
        // another test is carried into this one.
        Api.clearAssembleApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearAssembleApi();
    }

    @Test
    public void listsThePlansAndOpensOne() {
        // The two plans map to different states, as the asserts below show: statusCode "0" shows
        // non_allocation and statusCode "2" shows finished.
        backend.answer(PLANS, "[{\"planId\":\"a1\",\"planNo\":\"AP-01\",\"productName\":\"Controller\",\"qty\":\"300\",\"orderNo\":\"SO-5\",\"statusCode\":\"0\"},"
                + "{\"planId\":\"a2\",\"planNo\":\"AP-02\",\"productName\":\"Panel\",\"qty\":\"80\",\"orderNo\":\"SO-6\",\"statusCode\":\"2\"}]");

        ASSY_PlanListActivity activity = Robolectric.buildActivity(ASSY_PlanListActivity.class).setup().get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getOriginAdapter();
        // The load is asynchronous, so this polls until the adapter holds both rows and fails if
        // that does not happen in time.
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        // Measuring and laying out at 1080 by 4000 gives room for both rows, so the view holders
        // at positions 0 and 1 exist before they are looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        // each row sits in the list's swipe-menu frame; its content view takes the taps
        View first = (View) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_plan_no).getParent();
        View second = (View) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_plan_no).getParent();
        assertEquals("AP-01", ((TextView) first.findViewById(R.id.tv_plan_no)).getText().toString());
        assertEquals("300", ((TextView) first.findViewById(R.id.tv_plan_qty)).getText().toString());
        assertEquals(activity.getString(R.string.non_allocation), ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("Panel", ((TextView) second.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(activity.getString(R.string.finished), ((TextView) second.findViewById(R.id.tv_state)).getText().toString());
        // Index 0 is the load made when the activity opens, before any filter or sort change.
        String request = plans().get(0);
        // opens on the plans not yet allocated, page 1, ordered by creation time; the state filter says so
        assertTrue(request, request.contains("state=1") && request.contains("pageIndex=1") && request.contains("mode=1"));
        assertEquals(activity.getString(R.string.non_allocation),
                ((com.belnoria.views.DropItemView) activity.findViewById(R.id.div_state)).getTvTitle().getText().toString());

        // A tap on the row content opens allocation for that row's plan, so planId is "a1" from
        // the first JSON object.
        first.performClick();
        Intent assign = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASSY_PlanAssignActivity.class.getName(), assign.getComponent().getClassName());
        assertEquals("a1", assign.getStringExtra("planId"));

        // The details link in the same row starts a different activity from the row tap, with the
        // same planId.
        first.findViewById(R.id.tv_details).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASSY_PlanDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("a1", details.getStringExtra("planId"));
        // a plan not yet allocated may have its work route edited
        assertTrue(details.getBooleanExtra("canEditWorkRoute", false));
    }

    /** At phone size a row shows its details link, and a finger on it opens the plan's details. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnTheDetailsLinkOpensThePlan() {
        // The first plan has statusCode "1" and the second has none. The tap below is expected to
        // land on the first row's link, which is why planId "a1" is asserted.
        backend.answer(PLANS, "[{\"planId\":\"a1\",\"planNo\":\"AP-01\",\"statusCode\":\"1\"},{\"planId\":\"a2\",\"planNo\":\"AP-02\"}]");
        ASSY_PlanListActivity activity = Robolectric.buildActivity(ASSY_PlanListActivity.class).setup().get();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        // Waiting for position 1 to have a view holder means both rows are bound before the tap.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));

        Finger.tap(activity.getWindow().getDecorView(), activity.getString(R.string.detail_text));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASSY_PlanDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("a1", details.getStringExtra("planId"));
    }

    @Test
    public void sortingByPlanStartTimeReloadsWithoutTheCreationMode() {
        // A single plan is enough here, because only the requests are checked.
        backend.answer(PLANS, "[{\"planId\":\"a1\",\"planNo\":\"AP-01\",\"statusCode\":\"1\"}]");
        ASSY_PlanListActivity activity = Robolectric.buildActivity(ASSY_PlanListActivity.class).setup().get();
        // Waiting for the first load means the reload after the sort change is counted as the
        // second plan-list request.
        assertTrue(waitFor(() -> plans().size() == 1));

        // Tapping the show-by control changes the sort and triggers one more plan-list request.
        activity.findViewById(R.id.ll_show_by).performClick();
        assertTrue(waitFor(() -> plans().size() == 2));
        List<String> requests = plans();
        // The reload drops the mode parameter entirely, while the first load sent mode=1.
        assertFalse(requests.get(1), requests.get(1).contains("mode="));
        assertEquals(activity.getString(R.string.show_by_plan_start_time_label),
                ((TextView) activity.findViewById(R.id.tv_show_by)).getText().toString());
        // The chosen sort is also stored in user settings, as mode 1.
        assertEquals(1, UserUtils.getPlanListShowModeAssy());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Polls the condition for up to 5000 ms and returns whether it became true. Each caller
        // asserts the result itself.
        return Wait.until(condition, 5000, 20, 20);
    }

    private List<String> plans() {
        // Returns the requests that contain the plan-list path, in the order the backend recorded
        // them.
        return backend.requests().stream().filter(r -> r.contains(PLANS)).collect(java.util.stream.Collectors.toList());
    }
}
