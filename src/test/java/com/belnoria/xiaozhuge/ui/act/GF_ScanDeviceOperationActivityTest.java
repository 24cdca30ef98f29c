package com.belnoria.xiaozhuge.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * A scanned device code: the screen shows the device the server finds and offers the functions
 * the user's permissions allow; a function opens its screen for this device.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ScanDeviceOperationActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTheDeviceAndThePermittedFunctions() {
        backend.answer("v2/GET/scanCodeGetMacId", "{\"machineId\":\"D7\",\"machineName\":\"Press 7\",\"machineNo\":\"P-007\","
                + "\"machineType\":\"Injection\",\"status\":\"Running\",\"statusInt\":\"2\"}");
        // spot check (7) and repair (15) of the station functions, device management (104)
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"7,15\",\"manageAppIdSort\":\"104\"}");

        GF_ScanDeviceOperationActivity activity = launch();
        RecyclerView functions = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) functions.getAdapter();
        assertTrue(backend.requests().toString(), waitFor(() -> adapter.getItemCount() == 3));
        assertEquals("Press 7", text(activity, R.id.tv_device_name));
        assertEquals("P-007", text(activity, R.id.tv_device_no));
        assertEquals("Running", text(activity, R.id.tv_device_status));
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r ->
                r.startsWith("GET /v2/GET/scanCodeGetMacId") && r.contains("machineId=D7") && r.contains("macType=0")));

        // details, spot check, repair: the last one opens the device's repair list
        adapter.getOnItemClickListener().onItemClick(adapter, functions, 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith(".GF_MacFixActivity"));
        assertEquals("D7", next.getStringExtra("deviceId"));
        assertEquals("Press 7", next.getStringExtra("deviceName"));
    }

    @Test
    public void anInvalidDeviceIsReportedAndTheScreenCloses() {
        backend.answer("v2/GET/scanCodeGetMacId", "{\"machineId\":\"D7\",\"isInvalid\":true}");
        backend.answer("v2/GET/getTableAppSort", "{\"workAppIdSort\":\"7\",\"manageAppIdSort\":\"104\"}");

        GF_ScanDeviceOperationActivity activity = launch();
        assertTrue(backend.requests().toString(), waitFor(activity::isFinishing));
        assertEquals(activity.getString(R.string.device_invalid_hint), latestToast());
    }

    private static GF_ScanDeviceOperationActivity launch() {
        // the extras GlobalScanParseUtils puts for a device code
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ScanDeviceOperationActivity.class)
                .putExtra("deviceId", "D7").putExtra("deviceType", "0").putExtra("deviceBusinessType", "IMM");
        return Robolectric.buildActivity(GF_ScanDeviceOperationActivity.class, intent).setup().get();
    }

    private static String latestToast() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static String text(GF_ScanDeviceOperationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
