/*
 * Opens an existing alarm rule (addMode false, ruleId R1) against a backend that answers its
 * details, then edits, leaves edit, edits again and submits, checking how many condition rows the
 * saved request carries. rule builds the detail JSON with one device, one condition row and one
 * notified person, and only the rule name varies. The detail answer is swapped between loads, so a
 * changed name on screen shows that leaving edit really reloaded the rule.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belnoria.xiaozhuge.R;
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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import backend.StandInBackend;

/**
 * Alarm rules > a rule's details: the rule as the server keeps it, edited and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MonitorAlarmRuleAddActivityTest {

    /**
     * DETAIL and SAVE serve both as the paths registered on the backend and as the substrings
     * searched for in its request log.
     */
    private static final String DETAIL = "highnet_alert/v2/GET/new_getSecurityAlertRuleDetail";
    private static final String SAVE = "highnet_alert/v2/POST/new_newSecurityAlert";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** Edit, Exit edit (which reloads the rule), Edit again and Submit send the rule's one row once. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aRuleReloadedAfterLeavingEditIsSentWithItsRowsOnce() {
        backend.answer(DETAIL, rule("Hot mold"));
        backend.answer(SAVE, "null");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MonitorAlarmRuleAddActivity.class)
                .putExtra("addMode", false).putExtra("ruleId", "R1");
        GF_MonitorAlarmRuleAddActivity activity = Robolectric.buildActivity(GF_MonitorAlarmRuleAddActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The device name IMM-01 appearing on screen marks the first load as done.
        assertTrue(Wait.until(() -> Finger.find(root, "IMM-01") != null, 5000, 20, 20));

        // Registered before Exit edit so the reload gets the new name; seeing Hot mold 2 on screen
        // proves that a second load happened.
        backend.answer(DETAIL, rule("Hot mold 2"));
        Finger.tap(root, activity.getString(R.string.edit_text));
        Finger.tap(root, activity.getString(R.string.exit_edit));
        assertTrue(Wait.until(() -> Finger.find(root, "Hot mold 2") != null, 5000, 20, 20));
        Finger.tap(root, activity.getString(R.string.edit_text));
        Finger.tap(root, activity.getString(R.string.submit_text));
        assertTrue(Wait.until(() -> backend.requests().toString().contains(SAVE), 5000, 20, 20));

        // The request is URL-decoded first so that the quoted key can be matched as plain text.
        String sent = URLDecoder.decode(backend.request(SAVE), StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps empty trailing parts, so the part count minus one counts
        // the key: one row gives 2 parts and a count of 1, while the row added again on reload
        // would give 3 parts and a count of 2.
        assertEquals(sent, 1, sent.split("\"nameId\"", -1).length - 1);
    }

    /**
     * The name is inserted as is, so it must hold no quote or backslash for the JSON to stay
     * valid.
     */
    private static String rule(String name) {
        return "{\"rulesId\":\"R1\",\"setName\":\"" + name + "\",\"typeReminder\":\"0\","
                + "\"reminderDevice\":[{\"deviceId\":\"D1\",\"deviceName\":\"IMM-01\"}],"
                + "\"contentRules\":[{\"nameId\":\"a1\",\"algorithmName\":\"Temp\",\"style\":\">\",\"value\":\"80\"}],"
                + "\"channelSilenceTime\":30,\"overruns\":\"3\",\"commencementTime\":\"08:00\",\"effectiveEndTime\":\"20:00\","
                + "\"notificationObject\":[{\"pid\":\"u1\",\"name\":\"Zhao\",\"type\":\"1\"}],\"notificationMode\":\"0\"}";
    }
}
