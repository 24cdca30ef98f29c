/*
 * Opens the task picker in single-choice mode against a backend answer holding one group of two
 * tasks and one task standing alone, then taps the group's second task. The adapter flattens the
 * answer into rows. A tap in single-choice mode is expected to finish the screen at once, with the
 * task in the result intent.
 */
package com.belnoria.xiaozhuge.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

import java.time.Duration;

/**
 * The task picker of an injection company, picking one task: a task of a group is listed under its
 * group and handed back when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChooseTaskListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        UserSession.saveBusiness("IMM", "Injection");
        Api.clearApi1();
        DataCacheUtils.clearCache(); // no list cached by earlier tests
    }

    @After
    public void tearDown() {
        backend.stop();
        DataCacheUtils.clearCache(); // nor leave this one to later tests
        Api.clearApi1();
    }

    @Test
    public void aTaskOfAGroupCanBePicked() throws Exception {
        // Group G1 holds T-1 and T-2 as children; T-3 sits at the group level with no children.
        backend.answer("v2/GET/getAllMacTaskListDynamic", "{\"groups\":["
                + "{\"name\":\"Shaft order\",\"taskNo\":\"G1\",\"children\":["
                + "{\"taskNo\":\"T-1\",\"productName\":\"Shaft\"},{\"taskNo\":\"T-2\",\"productName\":\"Shaft\"}]},"
                + "{\"name\":\"Cover\",\"taskNo\":\"T-3\",\"productName\":\"Cover\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ChooseTaskListActivity.class)
                .putExtra("isSingleChoose", true).putExtra("chosenTask", new TaskChosenEntity((String) null));
        GF_ChooseTaskListActivity activity = Robolectric.buildActivity(GF_ChooseTaskListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_task_list);
        MachineTaskAdapter adapter = (MachineTaskAdapter) list.getAdapter();
        // Up to 100 rounds of 50 ms looper time plus 50 ms real sleep, about 5 s. The loop stops
        // early once data arrives and never fails on its own, leaving the size check below to
        // report an empty list.
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        list.measure(0, 0);
        // A 6000 px tall layout leaves room for all four rows to be bound, so position 2 has a
        // view holder.
        list.layout(0, 0, 1080, 6000);

        // the group, its two tasks, then the task standing alone
        assertEquals(4, adapter.getData().size());
        // Position 2 is T-2, the group's second child, and its view type must be 2 before it is
        // tapped.
        assertEquals(2, adapter.getItemViewType(2));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked task comes back under the same chosenTask key it went in under.
        TaskChosenEntity chosen = shadowOf(activity).getResultIntent().getParcelableExtra("chosenTask");
        assertEquals("T-2", chosen.getTaskNo());
    }
}
