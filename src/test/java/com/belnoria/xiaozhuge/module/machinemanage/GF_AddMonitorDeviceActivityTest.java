package com.belnoria.xiaozhuge.module.machinemanage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;


/**
 * Device management (code 34) > add monitor device: a PLC device typed in and saved is sent with
 * each value in its own field.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_AddMonitorDeviceActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-34");
        Api.clearApi1();
        backend.answer("v3/GET/getController", "[]");
        backend.answer("v3/POST/addMonitorDevice", "null");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void aNewDeviceIsSentWithEachValueInItsField() throws Exception {
        GF_AddMonitorDeviceActivity activity = Robolectric.buildActivity(GF_AddMonitorDeviceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_name)).setText("Press-7");
        ((EditText) activity.findViewById(R.id.et_caiji_id)).setText("C-77");

        activity.findViewById(R.id.civ_connect_way).performClick();
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        ways.measure(0, 0);
        ways.layout(0, 0, 1000, 2000);
        ways.getLayoutManager().findViewByPosition(3).performClick(); // PLC: no controller needed

        activity.findViewById(R.id.civ_machine_type).performClick();
        Intent types = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(types, Activity.RESULT_OK, new Intent().putExtra("result", "Injection-Haitian-MA2500"));

        activity.findViewById(R.id.tv_save).performClick();
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("addMonitorDevice")));

        String add = backend.request("addMonitorDevice");
        assertTrue(add, add.contains("&acquisitionCode=C-77&") && add.contains("&machineType=Injection-Haitian-MA2500&")
                && add.contains("&machineName=Press-7&"));
    }

    /** On a 400x800 dp window the save button is on screen, or its scroll container brings it there. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void theSaveButtonIsReached() {
        GF_AddMonitorDeviceActivity activity = Robolectric.buildActivity(GF_AddMonitorDeviceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;
        int height = Math.round(800 * density);
        root.measure(View.MeasureSpec.makeMeasureSpec(Math.round(400 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        View save = activity.findViewById(R.id.tv_save);
        save.requestRectangleOnScreen(new Rect(0, 0, save.getWidth(), save.getHeight()), true);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        assertTrue("save " + save.getWidth() + "x" + save.getHeight() + " at y=" + at[1],
                save.getHeight() > 0 && at[1] >= 0 && at[1] + save.getHeight() <= height);
    }
}
