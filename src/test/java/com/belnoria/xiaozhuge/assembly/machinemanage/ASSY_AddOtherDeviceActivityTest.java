package com.belnoria.xiaozhuge.assembly.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_MachineTypeChooseActivity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.StandInBackend;

/**
 * Assembly device management > add an "other" device without data collection: name, number and
 * "not collected" are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_AddOtherDeviceActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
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
    public void aDeviceWithoutCollectionIsAdded() {
        ASSY_AddOtherDeviceActivity activity = Robolectric.setupActivity(ASSY_AddOtherDeviceActivity.class);
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_mac_name)).setText("Press line");
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_mac_no)).setText("PL-1");
        activity.findViewById(R.id.rb_not_collect).performClick();
        activity.findViewById(R.id.tv_save).performClick();

        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (!backend.requests().toString().contains("addAssemblyOtherDevices") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        String sent = backend.requests().stream().filter(r -> r.contains("addAssemblyOtherDevices")).findFirst().orElse(backend.requests().toString());
        assertTrue(sent, sent.contains("addAssemblyOtherDevices") && sent.contains("PL-1") && sent.contains("online=0"));
    }

    @Test
    public void tappingTheMachineTypeOpensItsChooser() {
        ASSY_AddOtherDeviceActivity activity = Robolectric.setupActivity(ASSY_AddOtherDeviceActivity.class);
        activity.findViewById(R.id.eiv_machine_type).performClick();

        assertEquals(CNC_MachineTypeChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
