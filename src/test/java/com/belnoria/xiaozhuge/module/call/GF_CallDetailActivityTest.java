/*
 * Robolectric test for GF_CallDetailActivity. It opens the activity with a "callId" extra, answers
 * getCallDetailInfo from a StandInBackend, and waits until the device name is filled. It then
 * checks the call and handling sections and the hidden end and confirm sections, and checks that
 * the request carried the call id. awaitMain and text are the shared waiting and reading helpers.
 */
package com.belnoria.xiaozhuge.module.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;


/** Call details (opened from a call of the call list with its "callId"): the stages the call went through. */
@RunWith(RobolectricTestRunner.class)
public class GF_CallDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-29");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Wraps Wait.tries with fixed arguments, so every wait in this class polls the same way.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(GF_CallDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStagesTheCallWentThroughAndHidesTheOthers() throws Exception {
        // The answer carries handling fields but no end or confirm fields, which is why those two
        // sections are expected to be hidden.
        backend.answer("v2/GET/getCallDetailInfo", "{\"machineName\":\"Press 3\",\"type\":\"Material shortage\","
                + "\"originatorName\":\"Li\",\"startTime\":\"2026-12-14 10:00\",\"remark\":\"Out of resin\","
                + "\"dealUserName\":\"Wang\",\"dealTime\":\"2026-12-14 10:05\",\"dealingRemark\":\"On the way\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_CallDetailActivity.class).putExtra("callId", "c9");
        // setup() takes the activity through create, start and resume with the given intent, so
        // its detail request goes out here.
        GF_CallDetailActivity activity = Robolectric.buildActivity(GF_CallDetailActivity.class, intent).setup().get();
        // A non-empty device name shows the answer has been bound, after which every field can be
        // read.
        awaitMain(() -> text(activity, R.id.tv_device_name).length() > 0);

        assertEquals("Press 3", text(activity, R.id.tv_device_name));
        assertEquals("Material shortage", text(activity, R.id.tv_question_type));
        assertEquals("Out of resin", text(activity, R.id.tv_call_note));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dispose_call).getVisibility());
        assertEquals("Wang", text(activity, R.id.tv_dispose_person));
        // Not ended and not confirmed yet: those sections are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_end_call).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_confirm_call).getVisibility());
        // The callId extra is expected to travel as the id query parameter of the detail request.
        assertTrue(backend.request("getCallDetailInfo"), backend.request("getCallDetailInfo").contains("id=c9"));
    }
}
