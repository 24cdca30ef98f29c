/*
 * Checks the machine item display settings screen against a local backend. Each test queues a JSON
 * answer for the settings read and builds the activity. It then waits until the second list
 * (rv_two) has laid out its rows, taps item names and reads each row's tv_order number. setUp
 * points the user's factory address at the backend and sets the key before any activity is built.
 * setUp and tearDown both call Api.clearApi1, which brackets each test's backend.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Dashboard settings > machine item display: the items of the second screen in the order a user
 * picks them.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MacItemShowSettingActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The backend's URL becomes the selected factory address, so the screen's requests reach
        // this backend; this has to happen before the activity is built.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void onlyThePickedItemsShowTheirOrderNumber() throws Exception {
        // Only T2 carries items, so both rows land in the second list in answer order: Output
        // (picked, sort 1) at position 0 and Cycle (not picked) at position 1.
        backend.answer("v2/GET/homePageMachineListSetGet", "{\"T1\":[],\"T3\":[],\"T2\":["
                + "{\"itemId\":\"5\",\"name\":\"Output\",\"sort\":1,\"isSelected\":true},"
                + "{\"itemId\":\"6\",\"name\":\"Cycle\",\"sort\":0,\"isSelected\":false}]}");
        GF_MacItemShowSettingActivity activity = Robolectric.buildActivity(GF_MacItemShowSettingActivity.class).setup().get();
        RecyclerView second = activity.findViewById(R.id.rv_two);
        // getChildCount counts laid-out rows, so this waits until both rows are bound to views,
        // not merely until the data has arrived.
        Wait.tries(() -> second.getChildCount() == 2, 100, 50, 50);
        TextView output = second.getChildAt(0).findViewById(R.id.tv_order);
        TextView cycle = second.getChildAt(1).findViewById(R.id.tv_order);
        // A picked item shows its sort as the order number; an unpicked item hides the number.
        assertTrue(output.isShown());
        assertEquals("1", output.getText().toString());
        assertFalse(cycle.isShown());

        // Picking Cycle gives it the next free number: Output already holds 1, so Cycle gets 2.
        Finger.tap(activity.getWindow().getDecorView(), "Cycle");
        // The row is fetched again by adapter position because the tap may rebind rows, which
        // would leave the earlier TextView reference pointing at an old view.
        cycle = second.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_order);
        assertTrue(cycle.isShown());
        assertEquals("2", cycle.getText().toString());
    }

    /**
     * Items 20 and 24 exclude each other: picking 24 clears 20 and closes its gap; picking 20 later,
     * while 24 is not picked, renumbers nothing.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void pickingItem20After24WasDroppedKeepsTheOtherOrderNumbers() throws Exception {
        // Adapter positions are Output 0, Mold 1, Product 2, Cycle 3, Shots 4; the picked items
        // start as Mold 1, Cycle 2, Shots 3.
        backend.answer("v2/GET/homePageMachineListSetGet", "{\"T1\":[],\"T3\":[],\"T2\":["
                + "{\"itemId\":\"5\",\"name\":\"Output\",\"sort\":0,\"isSelected\":false},"
                + "{\"itemId\":\"20\",\"name\":\"Mold\",\"sort\":1,\"isSelected\":true},"
                + "{\"itemId\":\"24\",\"name\":\"Product\",\"sort\":0,\"isSelected\":false},"
                + "{\"itemId\":\"6\",\"name\":\"Cycle\",\"sort\":2,\"isSelected\":true},"
                + "{\"itemId\":\"7\",\"name\":\"Shots\",\"sort\":3,\"isSelected\":true}]}");
        GF_MacItemShowSettingActivity activity = Robolectric.buildActivity(GF_MacItemShowSettingActivity.class).setup().get();
        RecyclerView second = activity.findViewById(R.id.rv_two);
        // Waits until all five rows are laid out, so that order() can find a view holder at each
        // position.
        Wait.tries(() -> second.getChildCount() == 5, 100, 50, 50);
        View window = activity.getWindow().getDecorView();

        Finger.tap(window, "Product"); // clears Mold: Cycle 1, Shots 2, Product 3
        Finger.tap(window, "Product"); // drops Product again
        // Before this tap Cycle is 1, Shots 2 and Product is unpicked, so Mold joins at the end as
        // 3 and the others keep their numbers.
        Finger.tap(window, "Mold");

        // Positions 3, 4 and 1 are Cycle, Shots and Mold.
        assertEquals("1", order(second, 3));
        assertEquals("2", order(second, 4));
        assertEquals("3", order(second, 1));
    }

    /**
     * Reads the order number of the row bound at an adapter position;
     * findViewHolderForAdapterPosition gives null for a row not laid out, so callers wait for
     * layout first.
     */
    private static String order(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_order)).getText().toString();
    }
}
