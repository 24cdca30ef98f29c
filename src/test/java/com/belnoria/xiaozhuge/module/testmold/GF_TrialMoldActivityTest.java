package com.belnoria.xiaozhuge.module.testmold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import java.util.function.BooleanSupplier;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * Workbench > Maintenance > Mold trial (menu code 219): the tabs of the trial states carry the
 * number of trials in each state; the open tab (to be reviewed) and empty states show no badge.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_TrialMoldActivityTest {

    private static final String PATH = "moldTest/v2/GET/getProgressQuantityMoldTrial";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-219");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theStateTabsShowTheirCounts() {
        backend.answer(PATH, "{\"returned\":2,\"toBeReviewed\":5,\"modelToBeTested\":0,\"inTrial\":1,\"conclusion\":3}");

        GF_TrialMoldActivity activity = Robolectric.setupActivity(GF_TrialMoldActivity.class);
        MarkView check = activity.findViewById(R.id.mkv_check);
        waitFor(() -> check.getMarkNumber() == 5);

        MarkView back = activity.findViewById(R.id.mkv_back);
        assertEquals(2, back.getMarkNumber());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("2", back.getText().toString());
        assertEquals(1, ((MarkView) activity.findViewById(R.id.mkv_trial_mold_ing)).getMarkNumber());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mkv_conclusion).getVisibility());
        // The screen opens on "to be reviewed", and "waiting for trial" has none: no badge on either.
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mkv_wait_trial_mold).getVisibility());
        assertTrue(backend.requests().toString(), backend.requests().toString().contains("key=k-219"));
    }

    private static void waitFor(BooleanSupplier condition) {
        Wait.orFail(condition, 10000, 50, 20);
    }
}
