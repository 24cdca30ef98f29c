/*
 * Checks that the assign-task screen fills its urgent checkbox and product colour from the plan
 * details even when the custom titles request gets no answer. setUp points the app at a local
 * backend and stores a key and a CNC business before each test, and tearDown stops the backend.
 * Both clear the Api state, so neither test setup reuses what another left behind. The single test
 * answers only getPlanDetails, opens the activity with the plan id, and polls until both views
 * show the plan's values.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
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
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Assigning a CNC plan's task: the plan's urgency and colour are filled in from the plan, since
 * they are sent again with the allocation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CNC_AssignTaskActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // A backend is started per test, and its url() is stored below as the selected factory IP,
        // so the app's requests go to it.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void thePlansUrgencyAndColourLoadWhenTheCustomTitlesCannotBeRead() {
        // Only this path is answered, with urgent true and productColor Red; the checkbox and text
        // checked below come straight from these two fields.
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getPlanDetails",
                "{\"planId\":\"p1\",\"urgent\":true,\"productColor\":\"Red\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_AssignTaskActivity.class)
                .putExtra("planId", "p1");
        // setup() drives the activity through create, start and resume, so its requests are sent
        // before the views are looked up.
        CNC_AssignTaskActivity activity = Robolectric.buildActivity(CNC_AssignTaskActivity.class, intent)
                .setup().get();
        CheckBox urgent = activity.findViewById(R.id.cb_is_purge);
        TextView colour = activity.findViewById(R.id.tv_product_color);

        // the custom titles path is not answered (404)
        assertTrue(waitFor(() -> urgent.isChecked() && "Red".contentEquals(colour.getText())));
    }

    /**
     * Wraps Wait.until with the same arguments as every test here and returns its result, so the
     * caller can assert on it.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
