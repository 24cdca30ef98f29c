package com.belnoria.xiaozhuge.module.qualityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Inspection details (Workbench > Quality > Inspection, a row of the list): on a first visit a hint
 * covers the page and the details load once a finger taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_QualityInspectionDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnTheFirstVisitHintLoadsTheDetails() {
        backend.answer("inspection/v2/GET/getInspectionDetails", "{\"deviceName\":\"Press 3\",\"productName\":\"Cap\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_QualityInspectionDetailActivity.class)
                .putExtra("qualityInspectionId", "qi1").putExtra("checkStatus", 1);
        GF_QualityInspectionDetailActivity activity = Robolectric.buildActivity(GF_QualityInspectionDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("getInspectionDetails")));

        Finger.tap(root, activity.getString(R.string.inspection_detail_first_visit_hint));
        TextView machine = activity.findViewById(R.id.tv_mac_name);
        assertTrue(waitFor(() -> "Press 3".contentEquals(machine.getText())));
        assertTrue(backend.request("getInspectionDetails").contains("templateId=qi1"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_click_hint).getVisibility());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
