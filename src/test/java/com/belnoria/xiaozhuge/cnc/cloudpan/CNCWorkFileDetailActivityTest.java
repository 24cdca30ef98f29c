/*
 * Opens the CNC process file details for craftId c1 with a canned reply holding one scope. It
 * checks that the scope's product and device are shown and that the second title is visible. The
 * business is saved inside the test rather than in setUp, before the reply is registered and the
 * activity built. The class waits with its own loop, which only runs the main looper.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * CNC process file details show the products and devices the file applies to.
 */
@RunWith(RobolectricTestRunner.class)
public class CNCWorkFileDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void showsTheProductsAndDevices() {
        UserSession.saveBusiness("CNC", "CNC");
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getProcessInfoDetails", "{\"title\":\"Turning\",\"cateName\":\"Lathe\","
                + "\"scope\":[{\"productName\":\"Shaft\",\"deviceName\":\"CNC-03\",\"procedureName\":\"OP10\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNCWorkFileDetailActivity.class).putExtra("craftId", "c1");
        CNCWorkFileDetailActivity activity = Robolectric.buildActivity(CNCWorkFileDetailActivity.class, intent).setup().get();
        TextView product = activity.findViewById(R.id.tv_product);
        // The recorded requests serve as the failure message, so a wait that runs out shows what
        // the screen asked for.
        assertTrue(backend.requests().toString(), waitFor(() -> "Shaft".contentEquals(product.getText())));
        assertEquals("CNC-03", ((TextView) activity.findViewById(R.id.tv_device)).getText().toString());
        // isShown is true only if the view and each of its parents are visible.
        assertTrue(activity.findViewById(R.id.tv_title2).isShown());
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Runs the main looper in 50 ms steps of looper time, with no sleep between, until 5 s of
        // real time have passed. At the deadline it returns false without a last check.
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
