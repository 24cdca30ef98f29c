package com.belnoria.xiaozhuge.module.welsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Device alarm (Workbench > Production > Device alarm, code 26): the alarms of the last 7 days. */
@RunWith(RobolectricTestRunner.class)
public class GF_WelsaVanActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-26");
        Api.clearApi1();
        backend.answer("v2/GET/getNormalDropdownOption", "[{\"id\":\"m1\",\"name\":\"Press 1\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheAlarmsTheServerSends() throws Exception {
        backend.answer("v2/GET/listMachineAlert", "[{\"name\":\"Press 1\",\"alarmContent\":\"Oil low\","
                + "\"alarmStartTime\":\"2026-12-14 08:00\",\"alarmEndTime\":\"2026-12-14 08:30\",\"timeOfUse\":\"30min\"}]");

        GF_WelsaVanActivity activity = Robolectric.buildActivity(GF_WelsaVanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        awaitMain(() -> list.getAdapter().getItemCount() > 0
                && !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Press 1", ((TextView) row.findViewById(R.id.tv_machine_name)).getText().toString());
        assertEquals("Oil low", ((TextView) row.findViewById(R.id.tv_alarm_content)).getText().toString());
        assertEquals("30min", ((TextView) row.findViewById(R.id.tv_use_time)).getText().toString());
        String request = backend.requests().stream().filter(r -> r.contains("listMachineAlert")).findFirst().get();
        // All machines (no machineId), page 1, from 7 days ago up to now.
        assertTrue(request, request.contains("page=1") && request.contains("startTime=") && !request.contains("machineId="));
    }

    @Test
    public void aServerErrorShowsItsMessageAndNoRows() throws Exception {
        backend.answer("v2/GET/listMachineAlert", "0", "Alarm service down", "null");

        GF_WelsaVanActivity activity = Robolectric.buildActivity(GF_WelsaVanActivity.class).setup().get();
        awaitMain(() -> ShadowToast.getLatestToast() != null);

        View toast = ShadowToast.getLatestToast().getView();
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals("Alarm service down", message.getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_content);
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }
}
