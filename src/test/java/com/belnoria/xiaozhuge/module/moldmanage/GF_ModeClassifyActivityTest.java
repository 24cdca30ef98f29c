/*
 * Tests the mold group lists against a StandInBackend. The first test opens the group picker, lays
 * its list out by hand, checks the second row and the key sent, then taps that row and reads the
 * returned group. The second test opens the mold list as a multi-choice picker and finds group
 * rows by their text through Finger. It compares the fill colour behind each row, then checks that
 * a tap moves the current group's colour onto the tapped group.
 */
package com.belnoria.xiaozhuge.module.moldmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.StandInBackend;


/** Mold management (code 31): the mold group picker of the mold's details; a tap returns the group. */
@RunWith(RobolectricTestRunner.class)
public class GF_ModeClassifyActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-31");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Wait.tries with fixed arguments, so both tests in this class poll the same way.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void listsTheGroupsAndReturnsTheOneTapped() throws Exception {
        backend.answer("v1/GET/getMoldGroupList", "[{\"id\":\"g1\",\"groupName\":\"Injection molds\"},{\"id\":\"g2\",\"groupName\":\"Die-cast molds\"}]");

        // Built without an intent, the activity opens as the plain group picker and sends
        // getMoldGroupList straight away.
        GF_ModeClassifyActivity activity = Robolectric.buildActivity(GF_ModeClassifyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waits until the adapter holds the groups from the answer.
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // The list is measured and laid out by hand so the layout manager has child views;
        // findViewByPosition returns null for rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Position 1 is the second group in the answer, g2.
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Die-cast molds", ((TextView) second.findViewById(R.id.tv_group)).getText().toString());
        // The key set in setUp must be the first query parameter.
        assertTrue(backend.request("getMoldGroupList"), backend.request("getMoldGroupList").contains("getMoldGroupList?key=k-31"));

        // The result is read straight after the click, so the tap must set RESULT_OK with the
        // group's id and name and finish the picker synchronously.
        second.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("g2", result.getStringExtra("groupId"));
        assertEquals("Die-cast molds", result.getStringExtra("groupName"));
        assertTrue(activity.isFinishing());
    }

    /**
     * The molds picker of a mold spot check (several molds, by group): the current group is drawn
     * unlike the others, and a finger on another group moves the mark there. (xxhdpi: the app
     * scales its rows to a 1,080 px wide design.)
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCurrentGroupOfTheMoldsPickerIsDrawnUnlikeTheOthers() throws Exception {
        backend.answer("v1/GET/getMoldGroupList", "[{\"id\":\"g1\",\"groupName\":\"Injection molds\"},{\"id\":\"g2\",\"groupName\":\"Die-cast molds\"}]");
        backend.answer("v1/GET/getMoldListByGroupId", "[{\"moldId\":\"m1\",\"moldName\":\"Cap mold\"}]");
        // choose and isMultiChooseMode open the mold list as a picker for several molds, and the
        // test expects both groups to show by name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MoldManageListActivity.class)
                .putExtra("choose", true).putExtra("isMultiChooseMode", true);
        GF_MoldManageListActivity activity = Robolectric.buildActivity(GF_MoldManageListActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        // Waits until Finger.find stops returning null for the second group's name.
        awaitMain(() -> Finger.find(window, "Die-cast molds") != null);
        // The fill is read from the text's parent, which is the row. At opening, the first group
        // is the current one.
        int current = Finger.fillOf((View) Finger.find(window, "Injection molds").getParent());
        int other = Finger.fillOf((View) Finger.find(window, "Die-cast molds").getParent());
        assertNotEquals(current, other);

        Finger.tap(window, "Die-cast molds");
        // One second of main looper time lets the tap and any follow-up load run before the
        // colours are read again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The colours swap: the tapped group now has the current group's fill, and the first group
        // has the other fill.
        assertEquals(current, Finger.fillOf((View) Finger.find(window, "Die-cast molds").getParent()));
        assertEquals(other, Finger.fillOf((View) Finger.find(window, "Injection molds").getParent()));
    }
}
