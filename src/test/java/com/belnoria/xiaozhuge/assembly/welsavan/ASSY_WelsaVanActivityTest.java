/*
 * Loads the assembly device alarm list with two canned alarms, then checks the first row and the
 * list request. It then opens the first alarm's details from the intent its row started and checks
 * the fields shown there. The dropdown reply with one line is registered in setUp; the alarm list
 * reply is registered in the test before the activity is built. The class keeps its own wait loop,
 * which moves the main looper forward and gives replies from other threads time to arrive.
 */
package com.belnoria.xiaozhuge.assembly.welsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Device alarm of an assembly company (code 26): the alarms of the last 7 days and the details of one. */
@RunWith(RobolectricTestRunner.class)
public class ASSY_WelsaVanActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-26");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption", "[{\"dropid\":\"l1\",\"name\":\"Line 1\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @Test
    public void listsTheAlarmsThenShowsOnesDetails() {
        backend.answer("highnet_cnc_device_data_handle/v1/assembly/GET/listWelsaVan", "["
                + "{\"name\":\"Line 1\",\"alarmContent\":\"Screw jam\",\"alarmStartTime\":\"2026-12-14 08:00\","
                + "\"partName\":\"Housing\",\"partNum\":\"H-7\",\"workCenterName\":\"Station A\",\"processNum\":\"WO-3\"},"
                + "{\"name\":\"Line 2\",\"alarmContent\":\"Door open\",\"alarmStartTime\":\"2026-12-14 09:00\"}]");

        ASSY_WelsaVanActivity activity = Robolectric.buildActivity(ASSY_WelsaVanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        // Only the first alarm carries part, work center and process fields, so its row is the one
        // whose details are checked.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Line 1", ((TextView) row.findViewById(R.id.tv_machine_name)).getText().toString());
        assertEquals("Screw jam", ((TextView) row.findViewById(R.id.tv_alarm_content)).getText().toString());
        assertEquals("2026-12-14 08:00", ((TextView) row.findViewById(R.id.tv_start_time)).getText().toString());
        String request = backend.request("listWelsaVan");
        // every line (no machineId), page 1, the last 7 days
        assertTrue(request, request.contains("page=1"));
        assertTrue(request, !request.contains("machineId=") && request.contains("startTime="));

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The details screen is built from the very intent the row click started, so what it shows
        // comes from what the list passed on.
        ASSY_AlarmDetailActivity details = Robolectric.buildActivity(ASSY_AlarmDetailActivity.class, detail).setup().get();
        assertEquals("Line 1", ((GExtendEditItemView) details.findViewById(R.id.eiv_mac)).getText());
        assertEquals("Screw jam", ((GExtendEditItemView) details.findViewById(R.id.eiv_alarm_content)).getText());
        // partNum H-7 shows as the product number, and processNum WO-3 below shows as the work
        // order number.
        assertEquals("H-7", ((GExtendEditItemView) details.findViewById(R.id.eiv_product_no)).getText());
        assertEquals("Station A", ((GExtendEditItemView) details.findViewById(R.id.eiv_work_center)).getText());
        assertEquals("WO-3", ((GExtendEditItemView) details.findViewById(R.id.eiv_work_order_no)).getText());
    }

    static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 5000);
    }

    /**
     * Each pass runs the main-looper tasks due within the next 20 ms of looper time, checks the
     * condition, then sleeps 20 ms of real time so replies on other threads can arrive. With the
     * 5000 ms default, that is at most about 250 passes.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is set again on the thread, and the loop carries on until the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        // One last full idle runs whatever the looper still holds, so a reply posted during the
        // final sleep counts in the final check.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
