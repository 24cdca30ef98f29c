/*
 * Opens ASSY_AddOtherDeviceActivity against a test backend that is set per test as the factory
 * address, fills the name and number, picks not collected and presses save, then reads what the
 * backend recorded. The first test looks for an add request with the number and online=0. The
 * second hands in a photo the picture store refuses and expects the failure toast, the screen
 * still open and no add request. The third checks that the machine type field starts the type
 * chooser.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_MachineTypeChooseActivity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.StandInBackend;

/**
 * Assembly device management > add an "other" device without data collection: name, number and
 * "not collected" are sent; a device whose picture failed to upload is not added.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_AddOtherDeviceActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The backend's URL becomes the selected factory address, so the screen's requests reach
        // it and are recorded there.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
        SlowPictures.forgetGlide();
    }

    @Test
    public void aDeviceWithoutCollectionIsAdded() {
        ASSY_AddOtherDeviceActivity activity = Robolectric.setupActivity(ASSY_AddOtherDeviceActivity.class);
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_mac_name)).setText("Press line");
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_mac_no)).setText("PL-1");
        // Choosing not collected is what the test expects to see sent as online=0.
        activity.findViewById(R.id.rb_not_collect).performClick();
        activity.findViewById(R.id.tv_save).performClick();

        // Polls the main looper in 50 ms steps, with no real sleep, until a recorded request names
        // addAssemblyOtherDevices or five seconds of wall time pass.
        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (!backend.requests().toString().contains("addAssemblyOtherDevices") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // With no matching request, sent falls back to the whole request list, which fails the
        // check below and also serves as its message.
        String sent = backend.requests().stream().filter(r -> r.contains("addAssemblyOtherDevices")).findFirst().orElse(backend.requests().toString());
        assertTrue(sent, sent.contains("addAssemblyOtherDevices") && sent.contains("PL-1") && sent.contains("online=0"));
    }

    /**
     * A new device with a picture that the picture store does not take: the save stops and says
     * so, the device is not added without its picture and the screen stays open.
     */
    @Test
    public void aDeviceWhosePictureFailsToUploadIsNotAdded() throws Exception {
        // The add endpoint is given an answer so that a save that did go through would be recorded
        // and caught by the last check.
        backend.answer("v2/POST/addAssemblyOtherDevices", "null");
        Application app = RuntimeEnvironment.getApplication();
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("press.jpg");

        ASSY_AddOtherDeviceActivity activity = Robolectric.setupActivity(ASSY_AddOtherDeviceActivity.class);
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_mac_name)).setText("Press line");
        ((GExtendEditItemView) activity.findViewById(R.id.eiv_mac_no)).setText("PL-1");
        activity.findViewById(R.id.rb_not_collect).performClick();
        // The photo is handed straight to onPhotoChosen, with no picker screen in between.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        String failed = app.getString(R.string.save_failed);
        // Waits for whichever comes first, the failure toast or the screen finishing; the next
        // assertion tells the two apart.
        Wait.orFail(() -> failed.equals(latestToast()) || activity.isFinishing(), 5000, 50, 20);
        assertFalse(activity.isFinishing());
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("addAssemblyOtherDevices"));
    }

    @Test
    public void tappingTheMachineTypeOpensItsChooser() {
        ASSY_AddOtherDeviceActivity activity = Robolectric.setupActivity(ASSY_AddOtherDeviceActivity.class);
        activity.findViewById(R.id.eiv_machine_type).performClick();

        // The chooser is recognised by the started intent's component class name.
        assertEquals(CNC_MachineTypeChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Text of the latest toast, or null. Its view may itself be a TextView or hold one under
     * android.R.id.message; a missing toast or view stays null through the cast.
     */
    private static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
