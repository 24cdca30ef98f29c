/*
 * Opens the assembly task edit screen for task AT-1 and waits until the loaded task fills the
 * form. It then submits the form unchanged and checks that the edit request sends back the same
 * task fields, start and completion times included. Replies for the task lookup and the edit post
 * are registered before the activity is built, because the form fills from the lookup with no tap.
 * setUp and tearDown point the factory address at the backend and clear the Api holders on both
 * sides of the test.
 */
package com.belnoria.xiaozhuge.assembly.task;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Assembly task details > edit: the task saved unchanged keeps the start and end dates it had.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_EditTaskActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    /**
     * Polls through Wait.tries and returns nothing. If the wait runs out, only the later
     * assertions fail.
     */
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void anEditedTaskKeepsItsDates() throws Exception {
        backend.answer("highnet_cnc_produce_task/v2/assembly/GET/getProduceTaskById", "{\"taskNo\":\"AT-1\","
                + "\"processTaskNo\":\"P-9\",\"qty\":\"50\",\"partId\":\"p1\",\"processRouteId\":\"r1\",\"machineId\":\"l1\","
                + "\"machineName\":\"Line A\",\"taskStartTime\":\"2026-12-01 08:00\",\"taskCompTime\":\"2026-12-03 17:30\"}");
        backend.answer("highnet_cnc_produce_task/v2/assembly/POST/editProduceTask", "null");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASSY_EditTaskActivity.class).putExtra("taskNo", "AT-1");
        ASSY_EditTaskActivity activity = Robolectric.buildActivity(ASSY_EditTaskActivity.class, intent).setup().get();
        GExtendEditItemView planNo = activity.findViewById(R.id.eiv_plan_no);
        // The plan number field showing P-9 marks that the task reply has reached the form, so the
        // submit below goes out with the loaded values.
        awaitMain(() -> "P-9".equals(planNo.getText()));

        activity.findViewById(R.id.tv_submit).performClick();
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("editProduceTask")));

        // Decoding turns escaped characters back, so the times compare with their space and colon
        // as the reply gave them, e.g. taskStartTime=2026-12-01 08:00.
        String edit = URLDecoder.decode(backend.request("editProduceTask"), "UTF-8");
        // The trailing & makes the match end right after the completion time. A value that ran on
        // past 17:30 would not pass.
        assertTrue(edit, edit.contains("taskNo=AT-1&processTaskNo=P-9&machineId=l1&qty=50"
                + "&taskStartTime=2026-12-01 08:00&taskCompTime=2026-12-03 17:30&"));
    }
}
