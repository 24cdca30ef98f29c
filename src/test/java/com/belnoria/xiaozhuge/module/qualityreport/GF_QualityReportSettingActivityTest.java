/*
 * Starts the settings screen against answers for reading and saving the quality report settings.
 * It waits until the two fields show the range the server sent, types a new end and saves, then
 * reads the body of the save request. waitFor drives the main looper itself, in 50 ms steps of its
 * clock, until the condition holds or ten seconds of real time pass.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Quality report > settings: shows the server's range and saves the one typed. */
@RunWith(RobolectricTestRunner.class)
public class GF_QualityReportSettingActivityTest {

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
    public void showsTheServersRangeAndSavesTheTypedOne() {
        // Three bands meeting at 30 and 70; the start and end fields show those two boundaries.
        backend.answer("v2/GET/getQualityReportSettings", "{\"calculateWay\":\"0\",\"valueColors\":[{\"min\":0,\"max\":30,\"color\":\"#FF6BD98D\"},"
                + "{\"min\":30,\"max\":70,\"color\":\"#FFFB9A55\"},{\"min\":70,\"max\":100,\"color\":\"#FFE94F4F\"}]}");
        backend.answer("v2/POST/qualityReportSettings", "null");
        GF_QualityReportSettingActivity activity = Robolectric.setupActivity(GF_QualityReportSettingActivity.class);
        EditText start = activity.findViewById(R.id.et_start);
        EditText end = activity.findViewById(R.id.et_end);
        assertTrue(backend.requests().toString(), waitFor(() -> "30 | 70".equals(start.getText() + " | " + end.getText())));

        // Only the end changes, so the band that ran from 30 to 70 should be sent as 30 to 80.
        end.setText("80");
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(backend.requests().toString(), waitFor(activity::isFinishing));
        // Index 1 is the second recorded request, the save after the settings read; decoding makes
        // its JSON readable for the check.
        String sent = URLDecoder.decode(backend.requests().get(1), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"min\":30,\"max\":80"));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // The deadline runs in real time, while each step advances the looper's clock by 50 ms and
        // runs whatever falls due.
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // Returns false on timeout, so the caller's assertTrue can print the requests.
        return false;
    }
}
