/*
 * Opens the assembly task forward screen for task AT-1 with a plan of 100 and 30 finished, and
 * checks the finish-date request and the end date shown. The screen asks for the task and for a
 * planned finish date, worked out from the start it displays. The test waits for that request and
 * for its reply to reach the end date view. It then ties the request's quantity to the extras and
 * its start to the visible start text.
 */
package com.belnoria.xiaozhuge.assembly.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import java.net.URLDecoder;

import backend.StandInBackend;

/**
 * Assembly task details > forward: the planned finish shown is the one worked out from the start
 * the screen opens with.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_TaskForwardActivityTest {

    /**
     * Path prefix shared by the two task replies this test registers.
     */
    private static final String TASK = "highnet_cnc_produce_task/v2/assembly/GET/";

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

    @Test
    public void theFinishDateIsWorkedOutFromTheStartShown() throws Exception {
        backend.answer(TASK + "getProduceTaskById", "{\"taskNo\":\"AT-1\",\"processTaskNo\":\"P-9\","
                + "\"machineId\":\"l1\",\"machineName\":\"Line A\"}");
        backend.answer(TASK + "calculatePlanFinishDate", "{\"planFinishDate\":\"2030-01-02\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASSY_TaskForwardActivity.class)
                .putExtra("taskNo", "AT-1").putExtra("planQty", "100").putExtra("finishQty", "30");
        ASSY_TaskForwardActivity activity = Robolectric.buildActivity(ASSY_TaskForwardActivity.class, intent).setup().get();
        TextView start = activity.findViewById(R.id.tv_task_start_date);
        TextView end = activity.findViewById(R.id.tv_task_end_date);
        // Both parts must hold. Seeing the request alone does not mean its reply has reached the
        // end date view yet.
        Wait.tries(() -> backend.requests().stream().anyMatch(r -> r.contains("calculatePlanFinishDate"))
                && "2030-01-02".equals(end.getText().toString()), 100, 50, 50);

        String finish = URLDecoder.decode(backend.request("calculatePlanFinishDate"), "UTF-8");
        // The quantity sent is what is left to make: planQty 100 minus finishQty 30 gives qty=70.
        // The start sent must equal the text the start view shows.
        assertTrue(finish, finish.contains("qty=70&planStartDate=" + start.getText()));
        assertEquals("2030-01-02", end.getText().toString());
    }
}
