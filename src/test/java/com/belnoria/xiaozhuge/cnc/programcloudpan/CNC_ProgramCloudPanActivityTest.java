/*
 * Drives the CNC program cloud screen against a StandInBackend whose answers each test sets per
 * request path. The recent-uploads tab lists the server's programs, and a row opens the detail
 * screen with the program id. The cloud tab lists folders and programs: a folder click reloads the
 * list with that folder as parent and adds a crumb, and the root crumb reloads the top level. A
 * failed folder load must leave the list empty. The helpers find the fragments' lists, lay them
 * out so rows exist as views, and poll through Wait.until.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.adapter.KeyValueAdapter;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanEntity;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * The program cloud of a CNC company (menu 221): the recently uploaded programs and the details of
 * one; the cloud tab lists the server's folders and programs, a folder opens one level down under
 * the breadcrumb, the root crumb goes back up and a program opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_ProgramCloudPanActivityTest {

    /**
     * The cloud-disk path serves every folder level, so tests re-answer it before each click to
     * decide what the next level holds.
     */
    private static final String DISK = "highnet_cnc_info_manage/v1/cnc/GET/getProgramCloudDisk";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearCncApi();
        // Both list paths get empty answers by default, so a test that only cares about one tab
        // still gets a reply for the other.
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getRecentUploadProgram", "[]");
        backend.answer(DISK, "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    @Test
    public void recentUploadsThenTheDetailsOfOne() {
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getRecentUploadProgram", "["
                + "{\"backupId\":\"b7\",\"fileName\":\"O1001.nc\",\"machineName\":\"Lathe 1\",\"backupPerson\":\"Li\",\"backupDate\":\"2026-12-14 07:50\"},"
                + "{\"backupId\":\"b8\",\"fileName\":\"O1002.nc\",\"machineName\":\"Mill 2\",\"backupPerson\":\"Wang\",\"backupDate\":\"2026-12-13 16:00\"}]");
        backend.answer("highnet_cnc_info_manage/v2/cnc/GET/getProgramDetail", "{\"programId\":\"b7\",\"programFileName\":\"O1001.nc\","
                + "\"fileSize\":\"12.5\",\"product\":\"Shaft\",\"machine\":\"Lathe 1\",\"version\":\"3\",\"programContent\":\"G00 X0 Z0\"}");

        CNC_ProgramCloudPanActivity activity = Robolectric.buildActivity(CNC_ProgramCloudPanActivity.class).setup().get();
        // The recent fragment's view may not exist right after setup, so the test waits until
        // recentList stops returning null.
        assertTrue(waitFor(() -> recentList(activity) != null));
        RecyclerView list = recentList(activity);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        // A RecyclerView creates no row views until it is measured and laid out;
        // findViewByPosition would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("O1001.nc", ((TextView) row.findViewById(R.id.tv_program_name)).getText().toString());
        assertEquals("Lathe 1", ((TextView) row.findViewById(R.id.tv_mac_name)).getText().toString());
        assertEquals("Li", ((TextView) row.findViewById(R.id.tv_backup_person)).getText().toString());
        // The first load asks for page 1.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getRecentUploadProgram?page=1")));

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The row click puts the clicked program's backupId into the program_id_tag extra of the
        // next started activity.
        assertEquals("b7", next.getStringExtra("program_id_tag"));
        CNC_ProgramCloudPanDetailActivity detail = Robolectric.buildActivity(CNC_ProgramCloudPanDetailActivity.class, next).setup().get();
        RecyclerView info = detail.findViewById(R.id.rv_info);
        KeyValueAdapter infoAdapter = (KeyValueAdapter) info.getAdapter();
        // The detail answer holds six fields, so the info list waits for six entries before its
        // values are read.
        assertTrue(waitFor(() -> infoAdapter.getData().size() == 6));
        assertEquals("O1001.nc", infoAdapter.getData().get(0).getValue());
        // fileSize "12.5" is shown as "12.5KB" beside the file name in the first entry, so the
        // unit is appended on screen.
        assertEquals("12.5KB", infoAdapter.getData().get(0).getValue2());
        assertEquals("Shaft", infoAdapter.getData().get(1).getValue());
        assertEquals("G00 X0 Z0", ((TextView) detail.findViewById(R.id.tv_program_content)).getText().toString());
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getProgramDetail?programId=b7")));
    }

    @Test
    public void browsingFoldersAndOpeningAProgram() {
        backend.answer(DISK, "[{\"fileId\":\"f1\",\"fileName\":\"Lathe\",\"fileType\":\"1\",\"fileNum\":\"2\"},"
                + "{\"fileId\":\"p1\",\"fileName\":\"O1001\",\"fileType\":\"0\",\"machineName\":\"M-01\"}]");
        CNC_ProgramCloudPanActivity activity = Robolectric.buildActivity(CNC_ProgramCloudPanActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        View page = cloudPage(activity).getView();
        RecyclerView list = page.findViewById(R.id.rv);

        // fileType "1" marks a folder row, which shows fileNum as its child count, and "0" marks a
        // program row, which shows the machine name.
        assertTrue(waitFor(() -> rows(list) == 2));
        layout(list);
        assertEquals("Lathe", text(list, 0, R.id.tv_folder_name));
        assertEquals("2", text(list, 0, R.id.tv_child_num));
        assertEquals("O1001", text(list, 1, R.id.tv_program_name));
        assertEquals("M-01", text(list, 1, R.id.tv_mac_name));

        // Answered before the click, so the folder load that the click sends gets this one
        // program.
        backend.answer(DISK, "[{\"fileId\":\"p2\",\"fileName\":\"O2002\",\"fileType\":\"0\"}]");
        // The current request count is the index the folder request will have, so it can be read
        // back exactly afterwards.
        int sent = backend.requests().size();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitFor(() -> rows(list) == 1));
        String request = backend.requests().get(sent);
        // A folder load is a GET on the disk path carrying the clicked folder's id as parentId.
        assertTrue(request, request.startsWith("GET /" + DISK + "?") && request.contains("parentId=f1"));
        // The breadcrumb's first child holds the crumbs: after entering one folder there are two,
        // the root and "Lathe".
        ViewGroup crumbs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.breadcrumb)).getChildAt(0);
        assertEquals(2, crumbs.getChildCount());
        assertEquals("Lathe", ((TextView) crumbs.getChildAt(1)).getText().toString());

        // the root crumb lists the top level again, without a parent id
        backend.answer(DISK, "[{\"fileId\":\"f1\",\"fileName\":\"Lathe\",\"fileType\":\"1\"}]");
        int sentBefore = backend.requests().size();
        // The first crumb is the root; clicking it must send a request without parentId and drop
        // the "Lathe" crumb.
        crumbs.getChildAt(0).performClick();
        assertTrue(waitFor(() -> backend.requests().size() > sentBefore));
        assertFalse(backend.requests().get(sentBefore).contains("parentId="));
        assertEquals(1, crumbs.getChildCount());
        // The row count is 1 both before and after this reload ("O2002", then "Lathe"), so the
        // first name is checked as well to tell the two lists apart.
        assertTrue(waitFor(() -> rows(list) == 1 && "Lathe".equals(firstName(list))));
        layout(list);

        backend.answer(DISK, "[{\"fileId\":\"p2\",\"fileName\":\"O2002\",\"fileType\":\"0\"}]");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The same holds here: one row "Lathe" becomes one row "O2002", so only the name shows
        // that the reload arrived.
        assertTrue(waitFor(() -> rows(list) == 1 && "O2002".equals(firstName(list))));
        layout(list);
        assertEquals("O2002", text(list, 0, R.id.tv_program_name));
        // A program row, unlike a folder row, starts the detail activity with both its fileId and
        // its fileName as extras.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_ProgramCloudPanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", next.getStringExtra("program_id_tag"));
        assertEquals("O2002", next.getStringExtra("program_name_tag"));
    }

    @Test
    public void aFailedFolderLeavesNoRowsOfTheFolderAbove() {
        backend.answer(DISK, "[{\"fileId\":\"f1\",\"fileName\":\"Lathe\",\"fileType\":\"1\"}]");
        CNC_ProgramCloudPanActivity activity = Robolectric.buildActivity(CNC_ProgramCloudPanActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView list = cloudPage(activity).getView().findViewById(R.id.rv);
        assertTrue(waitFor(() -> rows(list) == 1));
        layout(list);

        // The four-argument answer gives the folder load a failing reply instead of a list.
        backend.answer(DISK, "0", "failed", "null");
        int sent = backend.requests().size();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitFor(() -> backend.requests().size() > sent));
        // The test lets 300 ms of polling pass after the request was sent, so a late update can
        // still land before the check.
        idle(300);
        // The row of the folder above ("Lathe") must not stay on screen when the load of the
        // folder inside it fails.
        assertEquals(0, rows(list));
    }

    /**
     * Returns null until a recent-upload fragment exists and has created its view.
     */
    private static RecyclerView recentList(CNC_ProgramCloudPanActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CNC_ProgramRecentUploadFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /**
     * Unlike recentList, this helper fails the test at once when no cloud fragment exists.
     */
    private static Fragment cloudPage(CNC_ProgramCloudPanActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CNC_ProgramCloudPanFragment) {
                return f;
            }
        }
        throw new AssertionError("no cloud page");
    }

    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Lets the given time pass while the main looper keeps running, because the condition turns
     * true only after the deadline.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String firstName(RecyclerView list) {
        // The cast assumes the cloud list's adapter holds ProgramCloudPanEntity items.
        return ((ProgramCloudPanEntity) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getFileName();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Works only after layout(), because findViewHolderForAdapterPosition returns null for
        // rows that have not been laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Exact 1080 by 1920 specs give the list a fixed size so all rows used here are bound.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 50, 20);
    }
}
