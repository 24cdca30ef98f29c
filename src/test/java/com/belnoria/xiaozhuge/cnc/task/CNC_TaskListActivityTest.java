/*
 * Drives the CNC task list and task detail screens against a backend whose answers each test sets.
 * setUp answers the dropdown options with an empty list and the task list with GROUPS; a test may
 * answer either path again before building its activity. Tests wait through waitFor on the
 * adapter, the window text or the recorded requests. They then lay the list out so rows have view
 * holders, and check the rows, the request parameters and the screens started.
 */
package com.belnoria.xiaozhuge.cnc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Task list of a CNC company (Workbench > Production > Task, code 22): the task groups the server
 * sends, a task's details opened from its row (and from home; their process picture link readable),
 * and the switch to the by-production view.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_TaskListActivityTest {

    /**
     * One group with two children, T-1 and T-2, plus one standalone task, T-3, on another machine.
     * The adapter shows this as four rows: header, T-1, T-2, T-3.
     */
    static final String GROUPS = "{\"groups\":["
            + "{\"name\":\"Shaft order\",\"taskNo\":\"G1\",\"children\":["
            + "{\"taskNo\":\"T-1\",\"productName\":\"Shaft\",\"machineId\":\"m1\"},"
            + "{\"taskNo\":\"T-2\",\"productName\":\"Shaft\",\"machineId\":\"m1\"}]},"
            + "{\"name\":\"Cover\",\"taskNo\":\"T-3\",\"productName\":\"Cover\",\"machineId\":\"m2\"}]}";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption", "[]");
        // Answered in setUp so every list screen built later finds a reply; tests that need other
        // tasks answer the same path again first.
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getAllMacTaskListDynamic", GROUPS);
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void listsTheTaskGroupsAndOpensATask() {
        CNC_TaskListActivity activity = Robolectric.buildActivity(CNC_TaskListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
        // the group with its two tasks, then the task standing alone
        assertTrue(waitFor(() -> adapter.getData().size() == 4));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);

        // View types by row: 1 for the group header at 0, 2 for its child at 1, 0 for the
        // standalone task at 3. The header shows the group name, the other rows their product
        // name.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(3));
        assertEquals("Shaft order", text(list, 0, R.id.tv_product_name));
        assertEquals("Shaft", text(list, 1, R.id.tv_product_name));
        assertEquals("Cover", text(list, 3, R.id.tv_product_name));
        // The recorded request is also the assertion message, so a failure prints what was sent.
        String request = backend.request("getAllMacTaskListDynamic");
        // all states, page 1
        assertTrue(request, request.contains("pageIndex=1") && !request.contains("taskType="));

        // Row 2 is T-2; its more button, not the row itself, starts the details screen, and the
        // started intent carries that task number.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_more).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_TaskDetailByFunctionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("T-2", details.getStringExtra("taskNo"));
    }

    /** A task in production says so; a hung-up task shows its hang-up mark instead. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aRunningTaskShowsItsStateAndAHungUpOneItsMark() {
        // Two standalone tasks, both with statusCode 2; only the second has stoped set, and the
        // test expects that to hide the state text and show the hang-up mark.
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getAllMacTaskListDynamic", "{\"groups\":["
                + "{\"name\":\"Cover\",\"taskNo\":\"T-3\",\"productName\":\"Cover\",\"statusCode\":\"2\"},"
                + "{\"name\":\"Shaft\",\"taskNo\":\"T-4\",\"productName\":\"Shaft\",\"statusCode\":\"2\",\"stoped\":true}]}");
        CNC_TaskListActivity activity = Robolectric.buildActivity(CNC_TaskListActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waiting until the second product name appears in the window means both rows are bound
        // before their views are read.
        assertTrue(waitFor(() -> Finger.find(window, "Shaft") != null));

        View running = list.findViewHolderForAdapterPosition(0).itemView;
        View hungUp = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, running.findViewById(R.id.tv_state_desc).getVisibility());
        assertEquals(activity.getString(R.string.produce_now), ((TextView) running.findViewById(R.id.tv_state_desc)).getText().toString());
        assertEquals(View.GONE, hungUp.findViewById(R.id.tv_state_desc).getVisibility());
        assertEquals(View.VISIBLE, hungUp.findViewById(R.id.tv_hand_up).getVisibility());
    }

    /** On a task's details, by function and from home, the process picture link (white, as the code colours it once permitted) stands on a ground it can be read on. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theProcessPictureLinkCanBeRead() {
        // Grants only the task-details path; the link turning white is then the sign that this
        // answer was applied.
        backend.answer("v1/GET/hasInterfacePermission",
                "[{\"path\":\"highnet_cnc_produce_task/v1/cnc/GET/getTaskDetailInfo\",\"hasPermission\":\"1\"}]");
        // Both detail screens get the same task number and the same checks. The screen's name is
        // each assertion's message, so a failure says which screen failed.
        for (Class<? extends Activity> screen : List.of(CNC_TaskDetailByFunctionActivity.class, CNC_TaskDetailByHomeActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("taskNo", "T-2");
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            TextView link = (TextView) Finger.find(activity.getWindow().getDecorView(), activity.getString(R.string.see_work_art_text));
            assertTrue(waitFor(() -> link.getCurrentTextColor() == activity.getColor(R.color.colorWhite)));

            // The colour behind the link, as Finger.groundOf finds it, must differ from the text
            // colour, or the white text could not be read.
            int ground = Finger.groundOf(link);
            assertTrue(screen.getSimpleName(), link.isShown());
            assertNotEquals(screen.getSimpleName(), ground, link.getCurrentTextColor());
        }
    }

    @Test
    public void switchingToProductionViewReloadsByProduction() {
        CNC_TaskListActivity activity = Robolectric.buildActivity(CNC_TaskListActivity.class).setup().get();
        // The first load is sent during setup; one recorded request means it has gone out.
        assertTrue(waitFor(() -> count() == 1));
        String first = backend.request("getAllMacTaskListDynamic");
        // grouped by task unless the user chose otherwise
        assertTrue(first, first.contains("showType=2"));

        // The mode switch must send a second list request, on page 1 with showType 1. It must also
        // relabel the current mode and store mode 1 for CNC.
        activity.findViewById(R.id.ll_mode).performClick();
        assertTrue(waitFor(() -> count() == 2));
        List<String> requests = backend.requests();
        // Keeps the last matching request, the one the switch sent; get() finds a value because
        // the wait above saw two.
        String last = requests.stream().filter(r -> r.contains("getAllMacTaskListDynamic")).reduce((a, b) -> b).get();
        assertTrue(last, last.contains("showType=1") && last.contains("pageIndex=1"));
        assertEquals(activity.getString(R.string.show_with_production), ((TextView) activity.findViewById(R.id.tv_cur_mode)).getText().toString());
        assertEquals(1, UserUtils.getTaskShowModeForCnc());
    }

    /**
     * Counts every recorded request to the task-list path, whatever its parameters.
     */
    private long count() {
        return backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic")).count();
    }

    /**
     * Reads a text view from the row at position; the list must be laid out first, or the row has
     * no view holder.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Polls condition through Wait.until with the limits given here; callers assert the result, so
     * a condition never met fails the test.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
