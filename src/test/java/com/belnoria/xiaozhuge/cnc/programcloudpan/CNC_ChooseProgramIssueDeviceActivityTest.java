/*
 * Checks that the device picker used to send a program fills its list from the server's device
 * list. setUp points the app's selected factory address at a newly started StandInBackend and
 * clears Api state, and tearDown stops the backend and clears that state again, so no test
 * inherits another test's backend. The test registers an answer for the device-list path and
 * launches the activity with a programId extra. It then runs the main looper until the adapter
 * holds both listed devices.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
 * CNC program cloud > send a program: the device picker opens with the devices the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_ChooseProgramIssueDeviceActivityTest {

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
    public void opensWithTheDevices() {
        // The CNC business is saved before the activity is built, so it is already in place when
        // the activity starts.
        UserSession.saveBusiness("CNC", "CNC");
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getDeviceListChoose",
                "{\"monitor\":[{\"machineId\":\"m1\",\"machineSN\":\"SN-1\"},{\"machineId\":\"m2\",\"machineSN\":\"SN-2\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_ChooseProgramIssueDeviceActivity.class)
                .putExtra("programId", "P1");
        CNC_ChooseProgramIssueDeviceActivity activity = Robolectric.buildActivity(CNC_ChooseProgramIssueDeviceActivity.class, intent).setup().get();
        RecyclerView devices = activity.findViewById(R.id.rv);
        // On failure, the message is the list of requests the backend received, which shows
        // whether the device list was asked for at all.
        assertTrue(backend.requests().toString(), waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) devices.getAdapter()).getData().size() == 2));
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    /**
     * Polls for up to five seconds of real time, idling the main looper 50 ms per pass before each
     * check. It returns false rather than throwing, so the caller's assertTrue reports the failure
     * with its own message.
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
