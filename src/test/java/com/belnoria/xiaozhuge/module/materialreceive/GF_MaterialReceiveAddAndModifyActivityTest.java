/*
 * Tests the new material receive screen against a StandInBackend by feeding it task choices
 * through onActivityResult, as the task chooser would return them. After a choice, the screen
 * fetches the tasks' materials and the task adapter fills with one row per task. Switching mode
 * swaps the list to a material adapter that merges tasks needing the same material.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialRcRtList2Adapter;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialRcRtListAdapter;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.StandInBackend;

/** A new material receive (the receive list > add): the tasks chosen and the materials they need. */
@RunWith(RobolectricTestRunner.class)
public class GF_MaterialReceiveAddAndModifyActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-25");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Builds the chooser's result: a list under chosenTask with only taskNo set on each entry.
     * Calling it with no arguments gives an empty list, which is the case of every task unticked.
     */
    private static Intent chosen(String... taskNos) {
        ArrayList<TaskChosenEntity> tasks = new ArrayList<>();
        for (String taskNo : taskNos) {
            TaskChosenEntity task = new TaskChosenEntity();
            task.setTaskNo(taskNo);
            tasks.add(task);
        }
        return new Intent().putExtra("chosenTask", tasks);
    }

    /** Two tasks whose materials are listed, then every task unticked in the chooser: the task row no longer counts two. */
    @Test
    public void untickingEveryTaskEmptiesTheTaskRow() throws Exception {
        // Both tasks need material M1.
        backend.answer("v1/imm/GET/getTaskOfMaterialInfo", "[{\"taskNo\":\"T1\",\"materialInfoVOS\":[{\"materialId\":\"M1\",\"notReceiveNum\":\"5\"}]},"
                + "{\"taskNo\":\"T2\",\"materialInfoVOS\":[{\"materialId\":\"M1\",\"notReceiveNum\":\"3\"}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialReceiveAddAndModifyActivity.class);
        GF_MaterialReceiveAddAndModifyActivity activity = Robolectric.buildActivity(GF_MaterialReceiveAddAndModifyActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        MaterialRcRtListAdapter tasks = (MaterialRcRtListAdapter) list.getAdapter();
        GExtendChooseItemView taskView = activity.findViewById(R.id.civ_task);

        // Request code 2 with RESULT_OK is passed straight to onActivityResult, skipping the
        // chooser screen; the empty choice after it uses the same code.
        activity.onActivityResult(2, Activity.RESULT_OK, chosen("T1", "T2"));
        // The two task rows appear only after the materials answer arrives, so the test waits
        // before unticking.
        Wait.orFail(() -> tasks.getData().size() == 2, 10000, 50, 10);
        activity.onActivityResult(2, Activity.RESULT_OK, chosen());

        // No wait is needed: the empty choice must clear the task rows at once and blank the task
        // field rather than leave the old count.
        assertEquals(0, tasks.getData().size());
        assertEquals("", taskView.getText());
    }

    /** A material two tasks need shows the sum of what each has still to receive, to the last decimal. */
    @Test
    public void aMaterialShowsTheExactSumOfItsTasks() throws Exception {
        // M1's amounts are 100000.5 and 23456.28, whose sum is 123456.78. The check below asks for
        // exactly that text, with no stray trailing digits from the addition.
        backend.answer("v1/imm/GET/getTaskOfMaterialInfo", "[{\"taskNo\":\"T1\",\"materialInfoVOS\":[{\"materialId\":\"M1\",\"notReceiveNum\":\"100000.5\"}]},"
                + "{\"taskNo\":\"T2\",\"materialInfoVOS\":[{\"materialId\":\"M1\",\"notReceiveNum\":\"23456.28\"}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialReceiveAddAndModifyActivity.class);
        GF_MaterialReceiveAddAndModifyActivity activity = Robolectric.buildActivity(GF_MaterialReceiveAddAndModifyActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        MaterialRcRtListAdapter tasks = (MaterialRcRtListAdapter) list.getAdapter();

        activity.onActivityResult(2, Activity.RESULT_OK, chosen("T1", "T2"));
        Wait.orFail(() -> tasks.getData().size() == 2, 10000, 50, 10);
        // Switching mode replaces the list's adapter, so the adapter is read again below and cast
        // to the material adapter.
        activity.findViewById(R.id.ll_switch_mode).performClick();

        MaterialRcRtList2Adapter materials = (MaterialRcRtList2Adapter) list.getAdapter();
        // There is one row because M1 from T1 and T2 is merged into a single material carrying the
        // summed amount.
        assertEquals(1, materials.getData().size());
        assertEquals("123456.78", materials.getData().get(0).getNotReceiveNum());
    }
}
