/*
 * Checks the device and the mold template pickers against a test backend that answers each
 * template list with the same two templates, one marked as having check items and one not. Each
 * test opens a picker, waits for its rows, then taps one: a template with items is handed back as
 * the activity's OK result, while one without is refused with a toast and the picker stays open.
 * The request the backend recorded shows which device or mold id the picker sent.
 */
package com.belnoria.xiaozhuge.module.spotcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;


/**
 * Device spot check (code 28) and mold spot check (code 217): adding a spot check picks a
 * template of the device / mold; only a template with check items can be taken.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTemplateTest {

    /**
     * t1 has templateItemFlag true and can be taken; t2 has it false and must be refused.
     */
    private static final String TEMPLATES = "[{\"templateId\":\"t1\",\"name\":\"Daily check\",\"templateItemFlag\":true},"
            + "{\"templateId\":\"t2\",\"name\":\"Empty draft\",\"templateItemFlag\":false}]";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-28");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Waits for adapter data, then measures and lays out the list at 1000 by 2000 so the layout
     * manager has views; a position that was not laid out gives null.
     */
    private static View row(Activity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Answers the device template endpoint before building the activity, since the tests only wait
     * for the list after setup.
     */
    private com.belnoria.xiaozhuge.module.spotcheck.device.GF_ChooseTemplateActivity openForDevice() {
        backend.answer("deviceTally/v2/GET/getListOfCheckTemplates", TEMPLATES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.belnoria.xiaozhuge.module.spotcheck.device.GF_ChooseTemplateActivity.class).putExtra("deviceId", "m3");
        return Robolectric.buildActivity(com.belnoria.xiaozhuge.module.spotcheck.device.GF_ChooseTemplateActivity.class, intent)
                .setup().get();
    }

    @Test
    public void deviceTemplatesAreListedAndTheTappedOneReturned() throws Exception {
        Activity activity = openForDevice();
        View first = row(activity, 0);

        assertEquals("Daily check", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The deviceId extra reaches the server as macId; the recorded request doubles as the
        // failure message.
        assertTrue(backend.request("getListOfCheckTemplates"), backend.request("getListOfCheckTemplates").contains("macId=m3"));
        first.performClick();
        // A tap on a template with items sets RESULT_OK with the template's id and name as extras.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("t1", shadowOf(activity).getResultIntent().getStringExtra("templateId"));
        assertEquals("Daily check", shadowOf(activity).getResultIntent().getStringExtra("templateName"));
    }

    @Test
    public void aTemplateWithoutCheckItemsIsRefused() throws Exception {
        Activity activity = openForDevice();

        // Row 1 is t2, the template without check items.
        row(activity, 1).performClick();
        // Runs pending main-thread work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        View toast = ShadowToast.getLatestToast().getView();
        // The toast's view may be the TextView itself or a layout holding one with
        // android.R.id.message.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        // The message is the template name followed by the no-check-items text.
        assertEquals("Empty draft" + activity.getString(R.string.no_check_item_please_add), message.getText().toString());
        // A refused template leaves the picker open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moldTemplatesAreListedAndTheTappedOneReturned() throws Exception {
        backend.answer("moldTally/v2/GET/getMoldListOfCheckTemplates", TEMPLATES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.belnoria.xiaozhuge.module.spotcheck.mold.GF_ChooseTemplateActivity.class).putExtra("moldId", "d4");
        Activity activity = Robolectric.buildActivity(com.belnoria.xiaozhuge.module.spotcheck.mold.GF_ChooseTemplateActivity.class, intent)
                .setup().get();

        row(activity, 0).performClick();

        // The mold picker sends its moldId extra under the same name.
        assertTrue(backend.request("getMoldListOfCheckTemplates"), backend.request("getMoldListOfCheckTemplates").contains("moldId=d4"));
        assertEquals("t1", shadowOf(activity).getResultIntent().getStringExtra("templateId"));
    }
}
