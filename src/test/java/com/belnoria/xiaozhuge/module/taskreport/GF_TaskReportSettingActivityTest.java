/*
 * Tests the task report settings screen, which loads four rate bounds from
 * getCompletionRateRuleSettings and posts them back. setUp answers that load for every test, and
 * open() builds the screen and waits until the last field is filled. One test edits the lower
 * start bound within range, saves, and checks the POST body, the result code and that the screen
 * finishes. The other raises that bound above the upper one and checks that a toast refuses it
 * with no save request and the screen left open.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;


/** Reports > Task (code 44), settings: the bounds of the start rate and the finish rate. */
@RunWith(RobolectricTestRunner.class)
public class GF_TaskReportSettingActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-44");
        Api.clearApi1();
        // The bounds come as strings, in the order start (operating) min and max, then finish
        // (completion) min and max.
        backend.answer("v2/GET/getCompletionRateRuleSettings",
                "{\"operatingMin\":\"60\",\"operatingMax\":\"90\",\"completionMin\":\"80\",\"completionMax\":\"100\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    private GF_TaskReportSettingActivity open() throws InterruptedException {
        GF_TaskReportSettingActivity activity = Robolectric.buildActivity(GF_TaskReportSettingActivity.class).setup().get();
        // et_finish_lv_right is the completionMax field ("100"), so a non-empty value is taken as
        // the sign that the loaded bounds are in the fields.
        awaitMain(() -> field(activity, R.id.et_finish_lv_right).getText().length() > 0);
        return activity;
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsTheBoundsAndSavesThem() throws Exception {
        // The save answer is the JSON literal null; the test still expects the screen to finish
        // with RESULT_OK.
        backend.answer("v2/POST/taskSheetCompletionRateSetting", "null");
        GF_TaskReportSettingActivity activity = open();

        assertEquals("60", field(activity, R.id.et_start_lv_left).getText().toString());
        assertEquals("90", field(activity, R.id.et_start_lv_right).getText().toString());
        assertEquals("80", field(activity, R.id.et_finish_lv_left).getText().toString());
        // 65 stays below the upper start bound of 90, so the save goes through.
        field(activity, R.id.et_start_lv_left).setText("65");

        activity.findViewById(R.id.tv_save).performClick();
        awaitMain(activity::isFinishing);

        String save = backend.request("taskSheetCompletionRateSetting");
        // All four bounds are sent as form fields: the edited 65 along with the three loaded
        // values unchanged.
        assertTrue(save, save.startsWith("POST /v2/POST/taskSheetCompletionRateSetting")
                && save.contains("operatingMin=65&operatingMax=90&completionMin=80&completionMax=100"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLowerBoundAboveTheUpperIsRefused() throws Exception {
        GF_TaskReportSettingActivity activity = open();
        // 95 is above the upper start bound of 90.
        field(activity, R.id.et_start_lv_left).setText("95");

        activity.findViewById(R.id.tv_save).performClick();
        // Runs queued main-looper work so the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        // Depending on how the toast was built, its view is either a TextView or contains one as
        // android.R.id.message.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.start_lv_down_no_large_than_up), message.getText().toString());
        // The one request is the settings load from open(); no save was sent.
        assertEquals(1, backend.requests().size());
        assertFalse(activity.isFinishing());
    }
}
