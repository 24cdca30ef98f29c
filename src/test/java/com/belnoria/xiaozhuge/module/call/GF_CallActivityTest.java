package com.belnoria.xiaozhuge.module.call;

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
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;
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
        backend.answer("v2/GET/getCallQty", "{}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void listsPendingCallsThenTheOnesInProgress() {
        backend.answer("v2/GET/getCallPending", "[{\"id\":\"c1\",\"callTypeName\":\"Maintenance\",\"machineName\":\"M-01\",\"dateTime\":\"2026-12-14 08:00\",\"callNotes\":\"Oil leak\"},"
                + "{\"id\":\"c2\",\"callTypeName\":\"Material\",\"machineName\":\"M-02\",\"dateTime\":\"2026-12-14 09:00\",\"callNotes\":\"\"}]");
        backend.answer("v2/GET/getCallProcessing", "[{\"id\":\"c3\",\"callTypeName\":\"Quality\",\"machineName\":\"M-03\"}]");

        GF_CallActivity activity = Robolectric.setupActivity(GF_CallActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));

        assertEquals("M-01", ((CallListEntity) adapter.getData().get(0)).getMachineName());
        assertEquals(0, ((CallListEntity) adapter.getData().get(0)).getStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView machine = list.getChildAt(0).findViewById(R.id.tv_mac);
        assertEquals("M-01", machine.getText().toString());
        // A pending call offers "start", not "end".
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_end).getVisibility());

        activity.findViewById(R.id.rb_ing).performClick();
        assertTrue(waitFor(() -> adapter.getData().size() == 1));
        assertEquals("c3", ((CallListEntity) adapter.getData().get(0)).getId());
        assertEquals(1, ((CallListEntity) adapter.getData().get(0)).getStatus());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // A call in progress offers "end" instead.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_end).getVisibility());
    }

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
