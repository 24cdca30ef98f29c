/*
 * Exercises the task list screen through a backend started per test and filled with
 * getAllMacTaskListDynamic answers; setUp also gives an empty machine dropdown answer, which the
 * filter test overrides. Each test builds the screen and waits on the backend's request log or on
 * rows appearing. It then acts by a click or a finger tap and checks views, started intents or the
 * newest request's query. requests() counts task list calls, and every tab change or filter choice
 * shown here adds one call, so the tests wait for the count to rise before reading the latest
 * request. Two tests pin a 400×800 dp screen.
 */
package com.belnoria.xiaozhuge.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Workbench > Production > Task (code 22, neither CNC nor assembly): the task groups the server
 * lists, expanded, a task's details opened from its row, the pending tab, and the machine filter
 * opened by a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_TaskListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        Api.clearApi1();
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** A task in production says so; a hung-up task shows its hang-up mark instead. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aRunningTaskShowsItsStateAndAHungUpOneItsMark() {
        // taskStatus 2 is expected to show the in-production text; T-2 also has whetherToSuspend
        // true, which should hide that text and show the hang-up mark instead.
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":["
                + "{\"name\":\"Cap\",\"taskNo\":\"T-1\",\"taskStatus\":\"2\"},"
                + "{\"name\":\"Lid\",\"taskNo\":\"T-2\",\"taskStatus\":\"2\",\"whetherToSuspend\":true}]}");
        GF_TaskListActivity activity = Robolectric.buildActivity(GF_TaskListActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Once "Lid" is found on screen both rows are bound, so holders for positions 0 and 1
        // exist below.
        assertTrue(waitFor(() -> Finger.find(window, "Lid") != null));

        View running = list.findViewHolderForAdapterPosition(0).itemView;
        View hungUp = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, running.findViewById(R.id.tv_state_desc).getVisibility());
        assertEquals(activity.getString(R.string.produce_now), ((TextView) running.findViewById(R.id.tv_state_desc)).getText().toString());
        assertEquals(View.GONE, hungUp.findViewById(R.id.tv_state_desc).getVisibility());
        assertEquals(View.VISIBLE, hungUp.findViewById(R.id.tv_hand_up).getVisibility());
    }

    @Test
    public void listsTheTaskGroupsAndOpensATask() {
        // G1 holds T-1 as a child, and the adapter keeps the group and its child as separate rows,
        // so two top-level entries give the three rows checked below.
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":["
                + "{\"name\":\"Cap batch\",\"taskNo\":\"G1\",\"children\":["
                + "{\"name\":\"Cap\",\"taskNo\":\"T-1\",\"macId\":\"m1\"}]},"
                + "{\"name\":\"Lid\",\"taskNo\":\"T-2\",\"macId\":\"m2\"}]}");

        GF_TaskListActivity activity = Robolectric.buildActivity(GF_TaskListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        MachineTaskAdapter adapter = (MachineTaskAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 3));
        // Measuring and laying out at a tall height binds every row, so
        // findViewHolderForAdapterPosition returns a holder for each of the three positions.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);

        assertEquals("Cap batch", text(list, 0, R.id.tv_product_name));
        assertEquals("Cap", text(list, 1, R.id.tv_product_name));
        assertEquals("Lid", text(list, 2, R.id.tv_product_name));
        // backend.request returns the matching request line, so its query can be checked for the
        // default show type, no state filter and page 1.
        String request = backend.request("getAllMacTaskListDynamic");
        // the task view (the default show mode), all states, first page
        assertTrue(request, request.contains("showType=2") && !request.contains("taskType=") && request.contains("pageIndex=1"));

        // The more button on the third row (Lid) should start the details screen with that row's
        // task number, T-2, not the group's or its sibling's.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_more).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_TaskDetailsFunctionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("T-2", details.getStringExtra("taskNo"));
    }

    @Test
    public void thePendingTabAsksForPendingTasksAndOffersTheCut() {
        // An empty groups list is enough: this test checks requests and the cut icon, not rows.
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":[]}");
        GF_TaskListActivity activity = Robolectric.buildActivity(GF_TaskListActivity.class).setup().get();
        // The first call is the initial load; counting lets the test tell the tab's call apart
        // from it.
        assertTrue(waitFor(() -> requests() == 1));

        activity.findViewById(R.id.rb_pre_produce).performClick();
        assertTrue(waitFor(() -> requests() == 2));
        // reduce((a, b) -> b) keeps the last matching request, the one the tab click triggered.
        String last = backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic")).reduce((a, b) -> b).get();
        assertTrue(last, last.contains("taskType=1") && last.contains("pageIndex=1"));
        // only pending tasks can be cut over to another machine
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_change_order).getVisibility());

        // Returning to the in-production tab makes a third call and hides the cut icon again.
        activity.findViewById(R.id.rb_ing_produce).performClick();
        assertTrue(waitFor(() -> requests() == 3));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_change_order).getVisibility());
    }

    @Test
    public void aTapOnTheMachineFilterOpensItAndFilters() {
        // One machine replaces the empty dropdown answer; its dropid m1 should come back as
        // machineID in the list request.
        backend.answer("v2/GET/getNormalDropdownOption", "[{\"name\":\"M-01\",\"dropid\":\"m1\"}]");
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":[]}");
        GF_TaskListActivity activity = Robolectric.buildActivity(GF_TaskListActivity.class).setup().get();
        assertTrue(waitFor(() -> requests() == 1));

        activity.findViewById(R.id.div_mac).performClick();
        // The filter is a PopupWindow, outside the activity's view tree, so it is found through
        // the application's shadow.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter != null && filter.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_mask).getVisibility());
        RecyclerView machines = filter.getContentView().findViewById(R.id.rv);
        // Two items, an "all" entry first and then M-01, which is why position 1 is tapped below.
        assertTrue(waitFor(() -> machines.getAdapter().getItemCount() == 2)); // "all" and M-01
        machines.measure(0, 0);
        machines.layout(0, 0, 1080, 2000);
        // Picking M-01 reloads the list, raising the call count to two.
        machines.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitFor(() -> requests() == 2));
        String last = backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic")).reduce((a, b) -> b).get();
        assertTrue(last, last.contains("machineID=m1"));
    }

    /** Pending: a finger on a task's tick box chooses it, and "Switch task" goes on with it (asks whether a scan is needed). */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnATickBoxChoosesTheTaskToSwitchTo() {
        // Grants permission for the taskSingleCut path; the test then waits for the cut icon's
        // drawable to become R.drawable.single before using it.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/taskSingleCut\",\"hasPermission\":\"1\"}]");
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":[]}");
        GF_TaskListActivity activity = Robolectric.buildActivity(GF_TaskListActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        ImageView cut = activity.findViewById(R.id.iv_change_order);
        // The call count alone does not show the permission answer has been applied, so the
        // drawable is checked as well.
        assertTrue(waitFor(() -> requests() == 1 && shadowOf(cut.getDrawable()).getCreatedFromResId() == R.drawable.single));
        // Replaced only after the first load, so the pending tab's reload, not the initial one,
        // brings these two rows.
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":["
                + "{\"name\":\"Cap\",\"taskNo\":\"T-1\",\"macId\":\"m1\"},{\"name\":\"Lid\",\"taskNo\":\"T-2\",\"macId\":\"m2\"}]}");
        // Switching to the pending tab triggers the reload that returns the two rows answered
        // above.
        Finger.tap(window, activity.findViewById(R.id.rb_pre_produce));
        assertTrue(waitFor(() -> Finger.find(window, "Lid") != null));

        RecyclerView list = activity.findViewById(R.id.rv);
        // Ticks Lid at position 1; tapping the cut icon afterwards counts as success once a
        // getCheckScanCode request is logged.
        Finger.tap(window, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choosed));
        Finger.tap(window, cut);
        assertTrue(waitFor(() -> backend.requests().toString().contains("getCheckScanCode")));
    }

    /**
     * Only task list calls are counted, so dropdown and permission requests in the log do not move
     * the waits.
     */
    private long requests() {
        return backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic")).count();
    }

    /**
     * Expects the row at position to be bound already; an unbound position gives a null holder and
     * a NullPointerException here.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Returns a boolean instead of failing, so each caller wraps it in assertTrue.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
