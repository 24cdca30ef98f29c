/*
 * Checks the machine details screen opened from a home machine card. setUp answers the tab sort
 * with functions 1 and 9, so the pager builds the detail tab plus task and call tabs. tabsFor
 * builds the screen under a given company type and collects the simple class names of its tabs.
 * showTaskTab switches the pager to the task tab, and rows reads that tab's pending list through
 * getPreFragment. The edit tests reach the edit action through the title bar's right button and
 * the popup it opens, and they check the started intents or the request the backend logged.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.task.GF_BatchEditTaskActivity;
import com.belnoria.xiaozhuge.module.task.GF_MacTaskFragment;
import com.belnoria.xiaozhuge.module.task.GF_TaskDetailsFunctionActivity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Keys;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Home > a machine card: the details pager shows a tab for each permitted machine function (the
 * detail tab always), in the variant of the company type; the task menu's edit opens the chosen
 * task at once, and once.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MachineDetailsActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The backend's URL becomes the factory address, so every request made by the screen and
        // its fragments reaches this backend.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
        // task (1) and call (9) of the machine functions
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"1,9\",\"manageAppIdSort\":\"\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theTabsFollowThePermissionsInTheCompanysVariant() {
        // Only the task tab's class changes with the company type; the detail and call tabs stay
        // the same. The result is a sorted set, so tab order plays no part here.
        assertEquals(Set.of("GF_MacDetailFragment", "GF_MacTaskFragment", "GF_MacCallFragment"), tabsFor("IMM"));
        assertEquals(Set.of("GF_MacDetailFragment", "CNC_HomeTaskFragment", "GF_MacCallFragment"), tabsFor("CNC"));
        assertEquals(Set.of("GF_MacDetailFragment", "ASSY_HomeTaskFragment", "GF_MacCallFragment"), tabsFor("ASSEMBLY"));
    }

    @Test
    public void theTaskMenusEditOpensTheChosenTaskOnce() {
        // The company type is stored before the activity is built, because tabsFor and these tests
        // read it when the tabs are created.
        UserSession.saveBusiness("IMM", "IMM");
        // hasPermission "1" for editTaskDetails is what lets the task tab become editable, which
        // the wait below checks.
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v3/POST/editTaskDetails\",\"hasPermission\":\"1\"}]");
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":[{\"name\":\"Cap\",\"taskNo\":\"T-1\",\"macId\":\"D1\"}]}");
        // The controller is kept so the test can later drive the activity through pause, stop,
        // restart and resume.
        ActivityController<GF_MachineDetailsActivity> screen = Robolectric.buildActivity(GF_MachineDetailsActivity.class, machineD1()).setup();
        GF_MachineDetailsActivity activity = screen.get();
        GF_MacTaskFragment tasks = showTaskTab(activity);
        // rows(tasks) stays null until the pending page has a view, so it is checked for null
        // before its data size is read.
        assertTrue(waitFor(() -> tasks.isEditableTab() && rows(tasks) != null && rows(tasks).getData().size() == 1));
        BaseQuickAdapter<?, ?> rows = rows(tasks);
        // The click listener is called directly with a null view, which selects the first row
        // (T-1) without a touch.
        rows.getOnItemClickListener().onItemClick(rows, null, 0); // chooses the task

        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // The title bar's right button opens a popup window; ll_edit inside its content view is
        // the edit entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_edit).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_TaskDetailsFunctionActivity.class.getName(), edit.getComponent().getClassName());
        // T-1 comes from the single group in the list answer.
        assertEquals("T-1", edit.getStringExtra("taskNo"));
        // back from the editor, the page shows again without opening it again
        screen.pause().stop().restart().start().resume();
        // Idling runs whatever work the resume queued, so a second start would already be recorded
        // when the next line checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The first intent was consumed above, so null here means that returning from the editor
        // started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * By mold, a finger ticks two tasks and takes More > Edit: the batch editor opens on their two
     * sub-products and lays out, "Next" shows the second, and Submit sends the count typed.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerBatchEditsTwoTasksWithSubProducts() {
        UserSession.saveBusiness("IMM", "IMM");
        UserUtils.setTaskShowMode(0); // by mold: the view that edits several tasks at once
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v3/POST/editTaskDetails\",\"hasPermission\":\"1\"}]");
        // Both tasks share mold MO1, so one batch edit covers both of them.
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":[{\"name\":\"Cap\",\"taskNo\":\"T-1\",\"moldId\":\"MO1\"},"
                + "{\"name\":\"Lid\",\"taskNo\":\"T-2\",\"moldId\":\"MO1\"}]}");
        // Two sub-products with BOM counts 2 and 3; the editor shows Cap A first and Cap B after
        // "Next".
        backend.answer("v1/GET/getBatchTaskDetails", "{\"productName\":\"Cap set\",\"moldId\":\"MO1\",\"moldName\":\"Mold 1\","
                + "\"macId\":\"D1\",\"macName\":\"M-01\",\"subProducts\":[{\"subProductName\":\"Cap A\",\"bomNum\":2},"
                + "{\"subProductName\":\"Cap B\",\"bomNum\":3}]}");
        backend.answer("v1/POST/batchEditTaskDetails", "null");
        GF_MachineDetailsActivity activity = Robolectric.buildActivity(GF_MachineDetailsActivity.class, machineD1()).setup().get();
        View window = activity.getWindow().getDecorView();
        GF_MacTaskFragment tasks = showTaskTab(activity);
        // the rows are shown and the pull-down header has gone back up (while it moves it takes the touches)
        assertTrue(waitFor(() -> tasks.isEditableTab() && rows(tasks) != null && rows(tasks).getData().size() == 2
                && Finger.find(window, "Lid") != null
                && ((RefreshLayout) tasks.getPreFragment().getView().findViewById(R.id.refresh)).getState() == RefreshState.None));
        RecyclerView list = tasks.getPreFragment().getView().findViewById(R.id.rv);
        // Each row's cb_choosed box ticks that task; both rows are ticked, so the edit takes T-1
        // and T-2.
        Finger.tap(window, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choosed));
        Finger.tap(window, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choosed));
        Finger.tap(window, ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight());
        // The popup's menu item is found by its edit text from the root view of the popup's
        // content.
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(),
                activity.getString(R.string.edit_text));
        // A one-element array lets the lambda hand the captured intent back out of waitFor.
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));

        // Robolectric records the started intent but does not launch the activity, so the editor
        // is built here from that intent.
        GF_BatchEditTaskActivity editor = Robolectric.buildActivity(GF_BatchEditTaskActivity.class, started[0]).setup().get();
        View screen = editor.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Finger.find(screen, "Cap A") != null);
        // iv_right2 moves the editor to the second sub-product.
        Finger.tap(screen, editor.findViewById(R.id.iv_right2));
        assertTrue(waitFor(() -> Finger.find(screen, "Cap B") != null));
        TextView count = editor.findViewById(R.id.et_count);
        Finger.tap(screen, count);
        Keys.type(count, "8"); // typed; Submit follows, not Enter
        assertTrue(Finger.find(screen, "24") != null); // Cap B's task number: 8 sets of 3
        Finger.tap(screen, editor.getString(R.string.submit_text));
        assertTrue(waitFor(() -> backend.requests().toString().contains("batchEditTaskDetails")));
        // Takes the logged request whose text names batchEditTaskDetails.
        String sent = backend.request("batchEditTaskDetails");
        // The two task numbers are joined by a comma, URL-encoded as %2C. The trailing "&" after
        // shotNum=8 keeps a value such as 80 from matching.
        assertTrue(sent, sent.contains("taskNos=T-1%2CT-2") && sent.contains("shotNum=8&")
                && sent.contains("moldId=MO1") && sent.contains("machineId=D1"));
    }

    /** Opened from a task scan by mold, a task whose mold group has no sub-rows is shown. */
    @Test
    public void aScannedTaskWithoutSubRowsIsShown() {
        UserSession.saveBusiness("IMM", "IMM");
        UserUtils.setTaskShowMode(0);
        // The mold group has an empty children list; the test expects it to still show as one row.
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":[{\"name\":\"Cap\",\"taskNo\":\"T-1\","
                + "\"moldId\":\"MO1\",\"children\":[]}]}");
        // These extras open the screen as a task scan for T-1 with status 0.
        Intent intent = machineD1().putExtra("taskScan", true).putExtra("taskNo", "T-1").putExtra("taskStatus", 0);
        GF_MachineDetailsActivity activity = Robolectric.buildActivity(GF_MachineDetailsActivity.class, intent).setup().get();
        GF_MacTaskFragment tasks = showTaskTab(activity);
        assertTrue(waitFor(() -> rows(tasks) != null && rows(tasks).getData().size() == 1));
    }

    /** A user without a stored tab order (the sort comes back without data) still gets the detail tab. */
    @Test
    public void aSortWithoutDataStillShowsTheDetailTab() {
        // A null sort body means no stored order, so only the detail tab is expected.
        backend.answer("v2/GET/getTableAppSort", "null");
        assertEquals(Set.of("GF_MacDetailFragment"), tabsFor("IMM"));
    }

    /** The machine screen as the dashboard's machine card opens it, for machine D1. */
    private static Intent machineD1() {
        // These extras are the machine id, name and type that a machine card passes.
        return new Intent(RuntimeEnvironment.getApplication(), GF_MachineDetailsActivity.class)
                .putExtra("macId", "D1").putExtra("macName", "M-01").putExtra("macType", "0");
    }

    /** Shows the task tab once the screen has its tabs (without the slide) and gives its fragment. */
    private static GF_MacTaskFragment showTaskTab(GF_MachineDetailsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // More than one page means the tabs from the sort have been added beyond the detail tab.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
        int tab = 0;
        // Walks the pages in order until it reaches the task fragment; tabsFor shows that the
        // order varies with the permissions.
        while (!(pages.createFragment(tab) instanceof GF_MacTaskFragment)) {
            tab++;
        }
        // false switches pages without the slide animation, so the page change does not wait on an
        // animation.
        pager.setCurrentItem(tab, false);
        // The fragment from this second createFragment call is used as the page the pager shows.
        return (GF_MacTaskFragment) pages.createFragment(tab);
    }

    /** The rows of the pending tasks page, once it has its view. */
    private static BaseQuickAdapter<?, ?> rows(GF_MacTaskFragment tasks) {
        View page = tasks.getPreFragment().getView();
        // Returns null until the page has a view; otherwise it reads the rows' BaseQuickAdapter
        // through getOriginAdapter of the SwipeRecyclerView.
        return page == null ? null : (BaseQuickAdapter<?, ?>) ((SwipeRecyclerView) page.findViewById(R.id.rv)).getOriginAdapter();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Same polling as elsewhere: 50 ms looper steps, with a 10 s wall-clock limit, returning
        // false on timeout.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh screen under the given company type and waits up to 10 s for the pager to
     * have any pages. It fails with the request log if none appear, and otherwise returns the
     * tabs' simple class names sorted.
     */
    private Set<String> tabsFor(String company) {
        UserSession.saveBusiness(company, company);
        GF_MachineDetailsActivity activity = Robolectric.buildActivity(GF_MachineDetailsActivity.class, machineD1()).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        long end = System.currentTimeMillis() + 10_000;
        // The loop stops on pages or on timeout without telling which one happened; the assertion
        // below tells them apart.
        while ((pager.getAdapter() == null || pager.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        FragmentListPagerAdapter pages = (FragmentListPagerAdapter) pager.getAdapter();
        assertTrue(backend.requests().toString(), pages != null && pages.getCount() > 0);
        Set<String> tabs = new TreeSet<>();
        for (int i = 0; i < pages.getCount(); i++) {
            tabs.add(pages.createFragment(i).getClass().getSimpleName());
        }
        return tabs;
    }
}
