package com.belnoria.xiaozhuge.assembly.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Stop records of an assembly company (Workbench > Production > Stop record, code 25): the stops the
 * server lists, one without a reason marked so, and a tap opening the stop's details.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_StopRecordActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-25");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption", "[{\"dropid\":\"l1\",\"name\":\"Line 1\"}]");
        // Screening is answered as an empty object.
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getShutdownScreening", "{}");
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getAllTheReasonsForDowntime", "[]");
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/downtimeRecord", "["
                + "{\"downtimeId\":\"d1\",\"deviceName\":\"Line 1\",\"starttime\":\"2026-12-14 08:00\",\"endtime\":\"2026-12-14 08:25\",\"stopDuration\":\"25min\",\"status\":\"Ended\",\"reason\":\"Changeover\"},"
                + "{\"downtimeId\":\"d2\",\"deviceName\":\"Line 2\",\"starttime\":\"2026-12-14 09:00\",\"stopDuration\":\"12min\",\"status\":\"Stopped\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    private static RecyclerView listOf(ASSY_StopRecordActivity activity) {
        return activity.findViewById(R.id.rv);
    }

    @Test
    public void listsTheStopsAndOpensOne() {
        ASSY_StopRecordActivity activity = Robolectric.buildActivity(ASSY_StopRecordActivity.class).setup().get();
        RecyclerView list = listOf(activity);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits up to 5000 ms for both stops to reach the adapter before any row is read.
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        // A 4000 px tall layout gives both rows a view, at positions 0 and 1.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("2026-12-14 08:00", ((TextView) first.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("2026-12-14 08:25", ((TextView) first.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("25min", ((TextView) first.findViewById(R.id.tv_stop_duration)).getText().toString());
        assertEquals("Changeover", ((TextView) first.findViewById(R.id.tv_stop_reason)).getText().toString());
        // a stop nobody gave a reason for says so
        assertEquals(activity.getString(R.string.reason_not_fill), ((TextView) second.findViewById(R.id.tv_stop_reason)).getText().toString());
        // d2's status is shown as the server sent it.
        assertEquals("Stopped", ((TextView) second.findViewById(R.id.tv_status)).getText().toString());
        // The list asks for the first page, page=1.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("assembly/GET/downtimeRecord?") && r.contains("page=1")));

        // Tapping d2's row opens the detail screen with downtimeId d2.
        second.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASSY_StopDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("d2", details.getStringExtra("downtimeId"));
    }

    /** The list of all lines says on each stop which line stopped. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void eachStopOfTheAllLinesListNamesItsLine() {
        ASSY_StopRecordActivity activity = Robolectric.buildActivity(ASSY_StopRecordActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // "12min" appears only on d2's row, so finding it means that row is drawn.
        assertTrue(waitFor(() -> Finger.find(window, "12min") != null));

        assertTrue(Finger.find(window, "Line 2") != null);
    }

    @Test
    public void startingAStopWithoutThePermissionIsRefused() {
        ASSY_StopRecordActivity activity = Robolectric.buildActivity(ASSY_StopRecordActivity.class).setup().get();
        // Lets the list load before the add button is tried.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) listOf(activity).getAdapter()).getData().size() == 2);

        // Without permission, this click must start no screen.
        activity.findViewById(R.id.iv_add_stop_record).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View toast = ShadowToast.getLatestToast().getView();
        // The toast's view is either a TextView itself or a layout holding android.R.id.message,
        // so both cases are read.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        // The toast text is the no_permission_and_contact_manager string.
        assertEquals(activity.getString(R.string.no_permission_and_contact_manager), message.getText().toString());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
