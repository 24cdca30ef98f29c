/*
 * Checks two behaviours of GF_PlanAssignActivity on a fixed 400x800dp screen, each against a fresh
 * StandInBackend with key k-20. The first answers plannedDistribution with two tasks that differ
 * only in whetherToSuspend, then checks which of the state text and hang-up mark each row shows.
 * The second opens the screen with isMeldeTor and two sub-plans, then calls onActivityResult with
 * deleteTask. It waits for a second plannedDistribution request and checks that the request and
 * the label still point at the first sub-plan.
 */
package com.belnoria.xiaozhuge.module.plan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/**
 * Plan list > a plan's assignment: the plan's tasks, each with its state, or its hang-up mark.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_PlanAssignActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-20");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** A running task says its state; a hung-up task shows its hang-up mark instead. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aRunningTaskShowsItsStateAndAHungUpOneItsMark() {
        // Both tasks have taskState "2", so any difference between the rows comes from
        // whetherToSuspend.
        backend.answer("v2/GET/plannedDistribution", "{\"planNo\":\"P-1\",\"plannedQuantity\":\"500\",\"taskList\":["
                + "{\"taskNo\":\"t1\",\"productName\":\"Cup\",\"taskState\":\"2\",\"whetherToSuspend\":false},"
                + "{\"taskNo\":\"t2\",\"productName\":\"Lid\",\"taskState\":\"2\",\"whetherToSuspend\":true}]}");
        Intent intent = new Intent().putExtra("planId", "p1")
                .setClassName("com.belnoria.xiaozhuge", GF_PlanAssignActivity.class.getName());
        GF_PlanAssignActivity activity = Robolectric.buildActivity(GF_PlanAssignActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        // Waits until a view with the text "Lid" exists, meaning the second row is bound before
        // the view holders are read.
        Wait.orFail(() -> Finger.find(window, "Lid") != null, 5000, 20, 20);

        RecyclerView list = activity.findViewById(R.id.rv);
        // Position 0 is t1 (not suspended) and position 1 is t2 (suspended), in the order of
        // taskList.
        View running = list.findViewHolderForAdapterPosition(0).itemView;
        View hungUp = list.findViewHolderForAdapterPosition(1).itemView;
        TextView state = running.findViewById(R.id.tv_state_desc);
        assertEquals(View.VISIBLE, state.getVisibility());
        // For taskState "2" the row text must equal the produce_now string.
        assertEquals(activity.getString(R.string.produce_now), state.getText().toString());
        assertEquals(View.GONE, running.findViewById(R.id.tv_hand_up).getVisibility());
        assertEquals(View.GONE, hungUp.findViewById(R.id.tv_state_desc).getVisibility());
        assertEquals(View.VISIBLE, hungUp.findViewById(R.id.tv_hand_up).getVisibility());
    }

    /** Deleting a task of the first sub-plan reloads and keeps showing that sub-plan. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void deletingATaskOfTheFirstSubPlanKeepsThatSubPlan() {
        backend.answer("v1/GET/subPlanList", "{\"planlist\":[{\"planId\":\"s1\",\"planNo\":\"S-1\"},"
                + "{\"planId\":\"s2\",\"planNo\":\"S-2\"}]}");
        // An empty taskList is enough, since only the requests and the sub-plan label are checked.
        backend.answer("v2/GET/plannedDistribution", "{\"planNo\":\"S-1\",\"taskList\":[]}");
        Intent intent = new Intent().putExtra("planId", "p1").putExtra("isMeldeTor", true)
                .setClassName("com.belnoria.xiaozhuge", GF_PlanAssignActivity.class.getName());
        GF_PlanAssignActivity activity = Robolectric.buildActivity(GF_PlanAssignActivity.class, intent).setup().get();
        // Waiting for the first load keeps the simulated result from racing the initial request.
        Wait.orFail(() -> backend.requests().stream().anyMatch(r -> r.contains("plannedDistribution")), 5000, 20, 20);

        // Calls onActivityResult directly with request code 3 and a deleteTask extra of true,
        // standing in for the screen that deleted a task.
        activity.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().putExtra("deleteTask", true));
        // A count of 2 means the initial load plus one reload.
        Wait.orFail(() -> backend.requests().stream().filter(r -> r.contains("plannedDistribution")).count() == 2,
                5000, 20, 20);

        // reduce((a, b) -> b) keeps the last matching request, which is the reload.
        String reload = backend.requests().stream().filter(r -> r.contains("plannedDistribution"))
                .reduce((a, b) -> b).get();
        // The reload must ask for s1, not the parent p1 or the second sub-plan s2.
        assertEquals(true, reload.contains("planId=s1"));
        TextView current = activity.findViewById(R.id.tv_current);
        // The first sub-plan is labelled with the number 1 in child_product_format_label.
        assertEquals(String.format(activity.getString(R.string.child_product_format_label), 1),
                current.getText().toString());
    }
}
