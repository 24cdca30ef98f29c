/*
 * Drives the maintenance setting screen against a local StandInBackend. The screen loads its value
 * with a GET as it opens, and the test waits until the field shows that value. It then types a new
 * value, taps save and checks the POST the app sent. Each test points the app at the backend's url
 * and key before the activity is built, and stops the backend afterwards.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Maintenance report > settings (device): shows the server's value and saves the one typed. */
@RunWith(RobolectricTestRunner.class)
public class GF_MaintenanceSettingActivityTest {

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
    public void showsTheServersValueAndSavesTheTypedOne() {
        // Both answers are registered before setupActivity, because building the activity runs its
        // create and resume steps, which send the GET straight away.
        backend.answer("deviceProtect/v2/GET/getDeviceProtimely", "{\"value\":\"35\"}");
        backend.answer("deviceProtect/v2/POST/DeviceProTimelySetting", "null");
        GF_MaintenanceSettingActivity activity = Robolectric.setupActivity(GF_MaintenanceSettingActivity.class);
        EditText value = activity.findViewById(R.id.et_start);
        // The request log is the failure message, so a timeout shows what the app actually asked
        // for.
        assertTrue(backend.requests().toString(), waitFor(() -> "35".equals(value.getText().toString())));

        value.setText("48");
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(backend.requests().toString(), waitFor(activity::isFinishing));
        // Index 1 is the second request: the GET from opening comes first, then the save.
        String sent = backend.requests().get(1);
        // The prefix ends in '&', so more parameters may follow timely=48, but key and timely must
        // come first and in that order.
        assertTrue(sent, sent.startsWith("POST /deviceProtect/v2/POST/DeviceProTimelySetting key=K1&timely=48&"));
    }

    /**
     * Polls for up to ten seconds of wall-clock time. Each round advances the paused main looper's
     * clock by 50 ms so that posted responses and callbacks run, then checks the condition. It
     * returns false on timeout instead of throwing, so the caller's assertTrue supplies the
     * message.
     */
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
