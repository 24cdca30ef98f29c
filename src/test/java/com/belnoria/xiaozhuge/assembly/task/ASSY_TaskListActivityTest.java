/*
 * Exercises the assembly task list, its details screen and its tab switch against canned replies.
 * The shared setUp points the factory address at the backend, clears the Api holders and answers
 * the dropdown request with an empty list. Each test registers its own list or permission reply
 * before building the activity, since the screen requests as it starts. The first test checks how
 * groups flatten into rows and what a row's details button starts. The second counts list requests
 * as the tabs change. The third compares the process picture link's colour with the ground it
 * stands on.
 */
package com.belnoria.xiaozhuge.assembly.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Task list of an assembly company (Workbench > Production > Task, code 22): the task groups of the
 * lines, a task's details opened from its row, editable (its process picture link readable), and the
 * pending tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_TaskListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @Test
    public void listsTheTaskGroupsAndOpensATask() {
        // Two groups flatten into three rows: the Controller batch group, then its one child AT-1,
        // then Panel, which has no children and stands as a row of its own.
        backend.answer("highnet_cnc_produce_task/v1/assembly/GET/getAllMacTaskListDynamic", "{\"groups\":["
                + "{\"name\":\"Controller batch\",\"taskNo\":\"G9\",\"children\":["
                + "{\"taskNo\":\"AT-1\",\"productName\":\"Controller\",\"machineId\":\"l1\"}]},"
                + "{\"name\":\"Panel\",\"taskNo\":\"AT-2\",\"productName\":\"Panel\",\"machineId\":\"l2\"}]}");

        ASSY_TaskListActivity activity = Robolectric.buildActivity(ASSY_TaskListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 3));
        list.measure(0, 0);
        // The list is laid out 6000 high so all three rows get view holders.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.layout(0, 0, 1080, 6000);

        assertEquals("Controller batch", text(list, 0, R.id.tv_product_name));
        assertEquals("Controller", text(list, 1, R.id.tv_product_name));
        assertEquals("Panel", text(list, 2, R.id.tv_product_name));
        // The ? after the name pins the plain list path. Without it, a request to
        // getAllMacTaskListDynamicForMaterial would also match.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("assembly/GET/getAllMacTaskListDynamic?") && r.contains("pageIndex=1")));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_more).performClick();
        // getNextStartedActivity hands back the intent the click started, so this checks where the
        // row leads without running the details screen.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASSY_TaskDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("AT-2", details.getStringExtra("taskNo"));
        assertTrue(details.getBooleanExtra("canEdit", false));
    }

    @Test
    public void thePendingTabAsksForPendingTasksAndOffersTheCut() {
        backend.answer("highnet_cnc_produce_task/v1/assembly/GET/getAllMacTaskListDynamic", "{\"groups\":[]}");
        ASSY_TaskListActivity activity = Robolectric.buildActivity(ASSY_TaskListActivity.class).setup().get();
        // The count of list requests marks progress through the tabs: 1 after the first load, 2
        // after the pending tab, 3 after the in-production tab.
        assertTrue(waitFor(() -> requests() == 1));

        activity.findViewById(R.id.rb_pre_produce).performClick();
        assertTrue(waitFor(() -> requests() == 2));
        // reduce keeps the last matching request, which is the one the pending tab just sent.
        String last = backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic")).reduce((a, b) -> b).get();
        assertTrue(last, last.contains("taskType=1") && last.contains("pageIndex=1"));
        // only pending tasks can be cut over to a line
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_change_order).getVisibility());

        activity.findViewById(R.id.rb_ing_produce).performClick();
        assertTrue(waitFor(() -> requests() == 3));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_change_order).getVisibility());
    }

    /** On a task's details, the process picture link (white, as the code colours it) stands on a ground it can be read on. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theProcessPictureLinkCanBeRead() {
        backend.answer("v1/GET/hasInterfacePermission",
                "[{\"path\":\"highnet_cnc_produce_task/v3/assembly/GET/taskDetailsDetails\",\"hasPermission\":\"1\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASSY_TaskDetailActivity.class)
                .putExtra("taskNo", "AT-2").putExtra("canEdit", true);
        ASSY_TaskDetailActivity activity = Robolectric.buildActivity(ASSY_TaskDetailActivity.class, intent).setup().get();
        TextView link = (TextView) Finger.find(activity.getWindow().getDecorView(), activity.getString(R.string.see_work_art_text));
        // The test waits until the link turns white, so the comparison below is made against the
        // colour the code sets, not an earlier one.
        assertTrue(waitFor(() -> link.getCurrentTextColor() == activity.getColor(R.color.colorWhite)));

        // Finger.groundOf gives the colour behind the link. If it equalled the text colour, the
        // assertion below would fail.
        int ground = Finger.groundOf(link);
        assertTrue(link.isShown());
        assertNotEquals(ground, link.getCurrentTextColor());
    }

    /**
     * Counts every recorded request whose text holds getAllMacTaskListDynamic, so each repeat of
     * the same query adds one.
     */
    private long requests() {
        return backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic")).count();
    }

    /**
     * Needs the list laid out first. A position without a view holder makes this throw.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
