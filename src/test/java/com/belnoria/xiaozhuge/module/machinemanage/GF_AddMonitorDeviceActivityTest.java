/*
 * Robolectric tests for adding a monitor device against a local backend that answers controllers
 * with an empty list and the add with null. The form is filled through its views, through the
 * connect-way dialog and through a machine-type result fed back to the activity. Save is then
 * tapped, and the text of the add request, or its absence, is checked. When the picture store
 * refuses a chosen photo, the save must end in the failure toast with the screen open. A layout
 * check at 400x800 dp makes sure the save button can be brought on screen.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.PictureStore;
import com.belnoria.xiaozhuge.testing.SlowPictures;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.StandInBackend;


/**
 * Device management (code 34) > add monitor device: a PLC device typed in and saved is sent with
 * each value in its own field; a device whose picture failed to upload is not added.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_AddMonitorDeviceActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown; the app is pointed at its address with key
     * k-34.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-34");
        Api.clearApi1();
        // These two answers serve every test in the file.
        backend.answer("v3/GET/getController", "[]");
        backend.answer("v3/POST/addMonitorDevice", "null");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Api.clearApi1();
        SlowPictures.forgetGlide();
    }

    /**
     * Polls the condition through Wait.tries with the same counts as the other screen tests.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void aNewDeviceIsSentWithEachValueInItsField() throws Exception {
        GF_AddMonitorDeviceActivity activity = Robolectric.buildActivity(GF_AddMonitorDeviceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_name)).setText("Press-7");
        ((EditText) activity.findViewById(R.id.et_caiji_id)).setText("C-77");

        // The connect way is picked from a dialog's list, which is laid out here so its row views
        // exist for findViewByPosition.
        activity.findViewById(R.id.civ_connect_way).performClick();
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        ways.measure(0, 0);
        ways.layout(0, 0, 1000, 2000);
        ways.getLayoutManager().findViewByPosition(3).performClick(); // PLC: no controller needed

        activity.findViewById(R.id.civ_machine_type).performClick();
        // The machine-type row starts a picker; its result is fed back under the extra "result",
        // without running the picker.
        Intent types = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(types, Activity.RESULT_OK, new Intent().putExtra("result", "Injection-Haitian-MA2500"));

        activity.findViewById(R.id.tv_save).performClick();
        // With the PLC way and no controller chosen, save must still send the add.
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("addMonitorDevice")));

        String add = backend.request("addMonitorDevice");
        // Each value is matched with & on both sides, so it must stand as a whole field under its
        // own name and not inside another field's value.
        assertTrue(add, add.contains("&acquisitionCode=C-77&") && add.contains("&machineType=Injection-Haitian-MA2500&")
                && add.contains("&machineName=Press-7&"));
    }

    /**
     * A new device with a picture that the picture store does not take: the save stops and says
     * so, the device is not added without its picture and the screen stays open.
     */
    @Test
    public void aNewDeviceWhosePictureFailsToUploadIsNotAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the picture store's folder cannot be made, so the upload fails
        File photo = PictureStore.refusedPhoto("press.jpg");

        GF_AddMonitorDeviceActivity activity = Robolectric.buildActivity(GF_AddMonitorDeviceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_name)).setText("Press-8");
        activity.findViewById(R.id.civ_connect_way).performClick();
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        ways.measure(0, 0);
        ways.layout(0, 0, 1000, 2000);
        ways.getLayoutManager().findViewByPosition(4).performClick(); // not networked: the name alone
        // Hands the photo to the screen as if the user had chosen it.
        activity.onPhotoChosen(Uri.fromFile(photo.getPath()));
        activity.findViewById(R.id.tv_save).performClick();

        // Expected toast text, read from the app's own string resource.
        String failed = app.getString(R.string.save_failed);
        // Waits for either outcome, so a screen that closed instead of failing ends the wait early
        // and then fails the asserts below.
        awaitMain(() -> failed.equals(latestToast()) || activity.isFinishing());
        assertEquals(failed, latestToast());
        assertFalse(activity.isFinishing());
        // No add request may reach the backend.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("addMonitorDevice"));
    }

    /** On a 400x800 dp window the save button is on screen, or its scroll container brings it there. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void theSaveButtonIsReached() {
        GF_AddMonitorDeviceActivity activity = Robolectric.buildActivity(GF_AddMonitorDeviceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // At xhdpi the density is 2, so the window is 800x1600 px.
        float density = activity.getResources().getDisplayMetrics().density;
        int height = Math.round(800 * density);
        // Measured exactly to the window size and laid out before any position is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(Math.round(400 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        View save = activity.findViewById(R.id.tv_save);
        // Asks the button's parents to scroll the whole button into view, at once.
        save.requestRectangleOnScreen(new Rect(0, 0, save.getWidth(), save.getHeight()), true);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        // The button must have a height and lie between y 0 and the window's bottom, 1600 px at
        // this density.
        assertTrue("save " + save.getWidth() + "x" + save.getHeight() + " at y=" + at[1],
                save.getHeight() > 0 && at[1] >= 0 && at[1] + save.getHeight() <= height);
    }

    private static String latestToast() {
        // Gives null when no toast has shown; otherwise it takes the message TextView, which is
        // either the toast view itself or its android.R.id.message child, and returns its text.
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView message = toast == null || toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
