/*
 * Opens the report's task list screen with timeType "0" and checks the getAllMacTaskListDynamic
 * requests it makes, collected by lists(). The test waits for two such requests and then requires
 * every one of them to ask for taskType=1.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

import java.util.List;
import java.util.stream.Collectors;

import backend.StandInBackend;

/**
 * Reports > Task > a state's task list: the tasks of the chosen range, in pre-production, in
 * production or finished.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_TaskReportTaskListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-44");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** Opened on today, the list asks only for the pre-production tasks its tab shows. */
    @Test
    public void theFirstListAsksForPreProduction() {
        // timeType is passed as the string "0", not as an int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_TaskReportTaskListActivity.class)
                .putExtra("timeType", "0");
        Robolectric.buildActivity(GF_TaskReportTaskListActivity.class, intent).setup();
        // Two list calls are expected from opening the screen; the check below must hold for both.
        Wait.orFail(() -> lists().size() == 2, 5000, 20, 20);

        // The trailing & stops a longer value such as taskType=10 from matching; the list text is
        // the failure message.
        assertTrue(lists().toString(), lists().stream().allMatch(r -> r.contains("taskType=1&")));
    }

    /**
     * Only task list calls are kept, so other requests in the log do not change the count.
     */
    private List<String> lists() {
        return backend.requests().stream().filter(r -> r.contains("getAllMacTaskListDynamic"))
                .collect(Collectors.toList());
    }
}
