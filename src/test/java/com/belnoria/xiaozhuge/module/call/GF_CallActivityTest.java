/*
 * Robolectric tests for GF_CallActivity against a StandInBackend. Each test registers the pending
 * and in-progress call lists before the activity starts, then polls the main looper through
 * waitFor until the adapter holds the expected rows. The first test checks the pending rows,
 * switches to the in-progress tab with rb_ing, and checks the status and start/end button
 * visibility of each row. The second grants the end permission, opens the in-progress tab, taps
 * the row's end button, confirms the dialog, and checks the POST sent for call c3.
 */
package com.belnoria.xiaozhuge.module.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;
import com.belnoria.xiaozhuge.testing.Finger;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Workbench > Production > Call (code 29): the pending calls the server lists, then the calls in
 * progress when their tab is opened; each row is marked with the tab it was loaded for.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_CallActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        // Every test gets an empty-object answer for getCallQty, so that request is answered
        // whichever test runs.
        backend.answer("v2/GET/getCallQty", "{}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void listsPendingCallsThenTheOnesInProgress() {
        // Two pending calls are answered, the second with empty notes, so the pending tab should
        // hold exactly two rows.
        backend.answer("v2/GET/getCallPending", "[{\"id\":\"c1\",\"callTypeName\":\"Maintenance\",\"machineName\":\"M-01\",\"dateTime\":\"2026-12-14 08:00\",\"callNotes\":\"Oil leak\"},"
                + "{\"id\":\"c2\",\"callTypeName\":\"Material\",\"machineName\":\"M-02\",\"dateTime\":\"2026-12-14 09:00\",\"callNotes\":\"\"}]");
        backend.answer("v2/GET/getCallProcessing", "[{\"id\":\"c3\",\"callTypeName\":\"Quality\",\"machineName\":\"M-03\"}]");

        GF_CallActivity activity = Robolectric.setupActivity(GF_CallActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list is filled asynchronously; the assertion passes only once both pending calls are
        // in the adapter.
        assertTrue(waitFor(() -> adapter.getData().size() == 2));

        assertEquals("M-01", ((CallListEntity) adapter.getData().get(0)).getMachineName());
        // Status 0 marks a row that was loaded for the pending tab.
        assertEquals(0, ((CallListEntity) adapter.getData().get(0)).getStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        // Measuring and laying out the list is required before getChildAt returns row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView machine = list.getChildAt(0).findViewById(R.id.tv_mac);
        assertEquals("M-01", machine.getText().toString());
        // A pending call offers "start", not "end".
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_end).getVisibility());

        // Clicking the in-progress radio button switches the tab, which reloads the list from
        // getCallProcessing.
        activity.findViewById(R.id.rb_ing).performClick();
        // Waiting for exactly one row shows that the two pending rows were replaced, not added to.
        assertTrue(waitFor(() -> adapter.getData().size() == 1));
        assertEquals("c3", ((CallListEntity) adapter.getData().get(0)).getId());
        // Status 1 marks a row loaded for the in-progress tab, and it decides which button the row
        // shows.
        assertEquals(1, ((CallListEntity) adapter.getData().get(0)).getStatus());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // A call in progress offers "end" instead.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_end).getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void endingACallInProgressNamesTheCall() {
        UserSession.saveBusiness("IMM", "Injection"); // the end button's permission path is the injection-moulding one
        backend.answer("v1/GET/hasInterfacePermission", "[{\"path\":\"v2/POST/callOverMaintenance\",\"hasPermission\":\"1\"}]");
        backend.answer("v2/GET/getCallPending", "[]");
        backend.answer("v2/GET/getCallProcessing", "[{\"id\":\"c3\",\"callTypeName\":\"Quality\",\"machineId\":\"D3\",\"machineName\":\"M-03\"}]");
        // The end POST gets an answer, so the request completes once it is sent.
        backend.answer("v2/POST/callOverMaintenance", "{}");

        GF_CallActivity activity = Robolectric.setupActivity(GF_CallActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The refresh layout's state is polled below, because the row takes touches only once it
        // returns to None.
        RefreshLayout refresh = activity.findViewById(R.id.refresh);
        // the pending tab first shows it has no calls; an answer still on its way would fill the other tab
        assertTrue(waitFor(() -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.rb_ing).performClick();
        // the end button shows at full strength once its permission is in; the row takes touches once
        // the list's header is back up
        assertTrue(waitFor(() -> adapter.getData().size() == 1 && refresh.getState() == RefreshState.None
                && list.getChildAt(0) != null && list.getChildAt(0).findViewById(R.id.tv_end) != null
                && list.getChildAt(0).findViewById(R.id.tv_end).getAlpha() == 1f));
        // Finger.tap sends a real touch through the window, so hit testing, enabled state and
        // alpha matter here, unlike with performClick.
        Finger.tap(activity.getWindow().getDecorView(), list.getChildAt(0).findViewById(R.id.tv_end));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // tv_right is the dialog's confirming button, and it sends the end request.
        Finger.tap(dialog, dialog.findViewById(R.id.tv_right));
        assertTrue(waitFor(() -> backend.requests().stream().anyMatch(r -> r.startsWith("POST /v2/POST/callOverMaintenance"))));
        // This fetches the recorded end request, so its text appears as the assertion message on
        // failure.
        String end = backend.request("POST /v2/POST/callOverMaintenance");
        // The call's id is expected as a later "&id=c3" parameter, not the first one.
        assertTrue(end, end.contains("&id=c3"));
    }

    /**
     * The same polling loop as the other call test: up to 5 s of wall-clock time, each pass
     * advancing the main looper by 50 ms before checking.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
