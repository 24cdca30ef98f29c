/*
 * Drives the notify-person picker in choose mode against a backend answering one group (type 0)
 * and one person (type 1), then checks the rows' names and what Confirm returns. Each test
 * registers the answer, builds the activity and calls waitFor, which advances the main looper in
 * 50 ms steps until the adapter reaches its row count. row lays the list out before reading a
 * holder, and the taps in the second test go through Finger on the decor view, matching visible
 * text.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.monitoralarm.model.NotifyTargetEntity;
import com.belnoria.xiaozhuge.testing.Finger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Alarm rule > notify persons: the picker lists the groups and persons by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ChooseNotifyPersonActivityTest {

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
    public void showsTheGroupsAndPersonsByName() {
        // The two targets give four rows, the group header at 0, Shift A at 1, the persons' header
        // at 2 and Zhao at 3, hence a count of 4 and the positions 1 and 3 below.
        backend.answer("highnet_alert/v2/GET/getAllAlarmNotifyTarget", "[{\"name\":\"Shift A\",\"pid\":\"g1\",\"type\":\"0\"},{\"name\":\"Zhao\",\"pid\":\"u1\",\"type\":\"1\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ChooseNotifyPersonActivity.class)
                .putExtra("chooseMode", true);
        GF_ChooseNotifyPersonActivity activity = Robolectric.buildActivity(GF_ChooseNotifyPersonActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));
        assertEquals("Shift A", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Zhao", ((TextView) row(list, 3).findViewById(R.id.tv_name)).getText().toString());
    }

    /** A finger on the "Group" header and on a person, then Confirm, returns that person only. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnASectionHeaderChoosesNothing() {
        backend.answer("highnet_alert/v2/GET/getAllAlarmNotifyTarget", "[{\"name\":\"Shift A\",\"pid\":\"g1\",\"type\":\"0\"},{\"name\":\"Zhao\",\"pid\":\"u1\",\"type\":\"1\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ChooseNotifyPersonActivity.class)
                .putExtra("chooseMode", true);
        GF_ChooseNotifyPersonActivity activity = Robolectric.buildActivity(GF_ChooseNotifyPersonActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));
        View root = activity.getWindow().getDecorView();
        // Runs the main-thread tasks due within the next 100 ms, so work posted while the list
        // filled has run before the taps look for text on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The header tap comes first; had it added a target, the result below would hold two
        // entries instead of one.
        Finger.tap(root, activity.getString(R.string.group));
        Finger.tap(root, "Zhao");
        Finger.tap(root, activity.getString(R.string.confirm_text));

        // The result intent is set by the Confirm tap, and its chooseData extra is read back as a
        // list of NotifyTargetEntity parcelables.
        ArrayList<NotifyTargetEntity> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("chooseData");
        assertNotNull(chosen);
        assertEquals(1, chosen.size());
        assertEquals("u1", chosen.get(0).getPid());
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    /**
     * Lays the list out on a 1080 by 4000 box on each call, so all four rows get holders before
     * the lookup; without a layout the holder would be null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // The condition is checked only after each 50 ms idle, so work the answer posted to the
        // main thread has run first; after 5 seconds of wall time the loop gives up and returns
        // false.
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
