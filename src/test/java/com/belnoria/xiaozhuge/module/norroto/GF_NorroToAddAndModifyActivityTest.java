/*
 * Checks the material-return add screen against a StandInBackend using Robolectric. A task is
 * chosen through the chooser's result, and its materials are loaded from the detail answer. The
 * test then checks that the adapter's JSON keeps a number typed on one row after another material
 * row is deleted. Before and after the test, the factory address and key point at the backend and
 * Api.clearApi1 runs, so state is reset on both sides of the test.
 */
package com.belnoria.xiaozhuge.module.norroto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialRcRtListAdapter;
import com.belnoria.xiaozhuge.testing.Wait;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/**
 * Material return > Add: the chosen task's materials are listed with their returnable quantity
 * prefilled; the typed return numbers go to the server as the rows' JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_NorroToAddAndModifyActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The app reaches the server through the selected factory address, so setting it to
        // backend.url() sends this screen's calls to the answers registered in the test.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-225");
        // Runs after the address and key are set, and again in tearDown, so whatever Api holds is
        // reset around each test.
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aTypedReturnNumberStaysWhenAnotherMaterialIsRemoved() {
        // The detail answer has one task with two materials, so the list ends with three rows: the
        // task row, then one row per material. The second material's name is checked later to
        // prove its row left the JSON.
        backend.answer("v1/imm/GET/getDetailTaskId", "[{\"taskNo\":\"T-1\",\"productName\":\"Cap\",\"materialInfo\":["
                + "{\"materialId\":\"m1\",\"materialName\":\"Resin\",\"canReturnNum\":\"10\",\"unit\":\"kg\"},"
                + "{\"materialId\":\"m2\",\"materialName\":\"Dye\",\"canReturnNum\":\"4\",\"unit\":\"kg\"}]}]");
        GF_NorroToAddAndModifyActivity activity = Robolectric.buildActivity(GF_NorroToAddAndModifyActivity.class).setup().get();
        activity.findViewById(R.id.civ_task).performClick();
        // Clicking the task field starts a chooser for a result. Its intent is kept so
        // receiveResult can hand the chosen task list back as the answer to that request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<TaskChosenEntity> tasks = new ArrayList<>();
        tasks.add(new TaskChosenEntity("T-1"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("chosenTask", tasks));
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() == 3); // the task, then its two materials

        ((EditText) list.getChildAt(1).findViewById(R.id.et_num)).setText("3");
        list.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        // Waiting also for layout and pending adapter updates to settle keeps the JSON read below
        // from racing the removal's rebind.
        waitFor(() -> list.getChildCount() == 2 && !list.isComputingLayout() && !list.hasPendingAdapterUpdates());

        String sent = ((MaterialRcRtListAdapter) list.getAdapter()).getDataJson();
        // The JSON itself is the failure message, so a failing run shows what would be sent.
        assertTrue(sent, sent.contains("\"actualReturnNum\":\"3\"") && !sent.contains("Dye"));
    }

    /**
     * Shared by the waits in this file so each uses the same Wait.orFail settings.
     */
    private static void waitFor(BooleanSupplier condition) {
        Wait.orFail(condition, 10000, 50, 20);
    }
}
