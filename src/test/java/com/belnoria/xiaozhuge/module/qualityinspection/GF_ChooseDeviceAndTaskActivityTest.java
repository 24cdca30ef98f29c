/*
 * Checks the machine-and-task chooser. open() answers getTasksOnMac with the given list, starts
 * the screen for machine m3 as the add-inspection screen does, waits for the adapter to fill and
 * lays the list out so rows exist as views. One test taps the second row and checks the result
 * intent carries the machine and that row's task. The other checks that with a single task the
 * create button returns it without any row tapped.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;


/**
 * Inspection (Workbench > Quality > Inspection, code 216): adding an inspection on a machine picks
 * one of the machine's tasks; a machine with a single task has it picked already.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChooseDeviceAndTaskActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /** As the add-inspection screen opens it for the machine already chosen (first inspection type). */
    private GF_ChooseDeviceAndTaskActivity open(String tasks) throws InterruptedException {
        // Set before the screen is built, so the answer is in place whenever the screen asks for
        // tasks.
        backend.answer("v2/GET/getTasksOnMac", tasks);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ChooseDeviceAndTaskActivity.class)
                .putExtra("chosenDeviceId", "m3").putExtra("chosenDeviceName", "Press 3").putExtra("checkStatus", 1);
        GF_ChooseDeviceAndTaskActivity activity = Robolectric.buildActivity(GF_ChooseDeviceAndTaskActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // The adapter filling shows the task answer has been applied; rows are read only after it.
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // Without a measure and layout the RecyclerView creates no row views, and
        // findViewByPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return activity;
    }

    @Test
    public void theTaskTappedIsReturnedWithTheMachine() throws Exception {
        GF_ChooseDeviceAndTaskActivity activity = open("[{\"taskNo\":\"T-1\",\"planNo\":\"PL-1\",\"productName\":\"Housing\",\"taskStatus\":\"1\"},"
                + "{\"taskNo\":\"T-2\",\"planNo\":\"PL-2\",\"productName\":\"Cover\",\"taskStatus\":\"1\"}]");
        RecyclerView list = activity.findViewById(R.id.rv);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Cover", ((TextView) second.findViewById(R.id.tv_product_name)).getText().toString());
        // %2C is an encoded comma, so the screen asks for machine m3 with the statuses 1,0,2.
        assertTrue(backend.request("getTasksOnMac"), backend.request("getTasksOnMac").contains("macId=m3&taskStatus=1%2C0%2C2&limit=1"));

        // Tapping the row selects it; the create button then returns the selection.
        second.performClick();
        activity.findViewById(R.id.btn_create).performClick();

        // The result uses the returnChosen extra names that the add-inspection screen reads back.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("m3", result.getStringExtra("returnChosenDeviceId"));
        assertEquals("T-2", result.getStringExtra("returnChosenTaskNo"));
        assertEquals("Cover", result.getStringExtra("returnChosenProductName"));
    }

    @Test
    public void aSingleTaskIsTakenAtOnce() throws Exception {
        GF_ChooseDeviceAndTaskActivity activity = open("[{\"taskNo\":\"T-1\",\"planNo\":\"PL-1\",\"productName\":\"Housing\",\"taskStatus\":\"1\"}]");

        // No row is tapped before create, so a returned T-1 shows the only task was taken already.
        activity.findViewById(R.id.btn_create).performClick();

        assertEquals("T-1", shadowOf(activity).getResultIntent().getStringExtra("returnChosenTaskNo"));
    }
}
