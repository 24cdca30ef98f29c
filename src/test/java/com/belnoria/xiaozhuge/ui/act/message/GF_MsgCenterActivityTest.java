/*
 * Robolectric tests follow the message centre's category list into GF_MsgContentActivity, and
 * check the unread dot in a category's message list. Each test talks to its own StandInBackend.
 * Setup stores the backend's url and the key K1 through UserUtils and then calls Api.clearApi1.
 * Teardown stops the server and calls Api.clearApi1 again. The lists fill only after the backend
 * has answered, so the tests poll while advancing the main looper instead of asserting right after
 * launch.
 */
package com.belnoria.xiaozhuge.ui.act.message;

import static org.junit.Assert.assertEquals;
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
import com.belnoria.xiaozhuge.data.api.model.PushMsgUnderGroup;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * The title bar's message icon: the message centre lists the server's categories; a category
 * opens its messages.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MsgCenterActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test keeps registered answers and recorded requests from carrying
        // over between tests.
        backend = StandInBackend.start(0, null);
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
    public void aCategoryOpensItsMessages() {
        // The first category has an unread flag and a time; the second has neither. The assertions
        // below read only the first row's title and the second row's content.
        backend.answer("v2/GET/getPushMsgGroup", "[{\"msgTypeId\":\"T1\",\"msgType\":\"Repairs\",\"lastMsgContent\":\"Press 7 fixed\","
                + "\"lastMsgTime\":\"12-14 08:00\",\"hasNoRead\":true},{\"msgTypeId\":\"T2\",\"msgType\":\"Plans\",\"lastMsgContent\":\"Plan P9 due\"}]");
        backend.answer("v3/GET/getPushMsgUnderGroup", "[{\"msgId\":\"M1\",\"msgTitle\":\"Repair done\",\"msgContent\":\"Press 7 fixed\",\"msgTypeId\":\"T1\"}]");

        GF_MsgCenterActivity center = Robolectric.setupActivity(GF_MsgCenterActivity.class);
        RecyclerView categories = center.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> groups = (BaseQuickAdapter<?, ?>) categories.getAdapter();
        // The failure message is the backend's request log, so a timeout shows what the screen
        // actually asked for.
        assertTrue(backend.requests().toString(), waitFor(() -> groups.getData().size() == 2));
        // A RecyclerView creates no child views until it is measured and laid out, and getChildAt
        // would return null without these two calls.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 1920);
        assertEquals("Repairs", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Plan P9 due", ((TextView) categories.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());

        // Calls the adapter's listener directly for position 0, the Repairs category with id T1,
        // instead of simulating a touch.
        groups.getOnItemClickListener().onItemClick(groups, categories, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GF_MsgContentActivity.class.getName(), open.getComponent().getClassName());

        // Building with the captured intent gives the content screen exactly the extras the centre
        // put on it.
        GF_MsgContentActivity content = Robolectric.buildActivity(GF_MsgContentActivity.class, open).setup().get();
        BaseQuickAdapter<?, ?> messages = (BaseQuickAdapter<?, ?>) ((RecyclerView) content.findViewById(R.id.rv)).getAdapter();
        assertTrue(backend.requests().toString(), waitFor(() -> messages.getData().size() == 1));
        assertEquals("Repair done", ((PushMsgUnderGroup) messages.getData().get(0)).getMsgTitle());
        // Proves that the clicked category's id, T1, reached the query of the message-list
        // request.
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r ->
                r.startsWith("GET /v3/GET/getPushMsgUnderGroup") && r.contains("msgTypeId=T1")));
    }

    /** In a category's messages, the unread dot marks the message not yet read, not the read one. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theUnreadDotMarksTheUnreadMessage() {
        backend.answer("v3/GET/getPushMsgUnderGroup", "[{\"msgId\":\"M1\",\"msgTitle\":\"Repair done\",\"hasRead\":false},"
                + "{\"msgId\":\"M2\",\"msgTitle\":\"Plan due\",\"hasRead\":true}]");
        // The screen is launched directly here, with the category id and title as extras, so no
        // category list or getPushMsgGroup answer is needed.
        Intent open = new Intent().putExtra("msgTypeId", "T1").putExtra("title", "Repairs")
                .setClassName("com.belnoria.xiaozhuge", GF_MsgContentActivity.class.getName());
        GF_MsgContentActivity content = Robolectric.buildActivity(GF_MsgContentActivity.class, open).setup().get();
        View window = content.getWindow().getDecorView();
        // Waits until a view showing the second message's title exists, so both rows are bound
        // before their view holders are read.
        Wait.orFail(() -> Finger.find(window, "Plan due") != null, 5000, 20, 20);

        RecyclerView messages = content.findViewById(R.id.rv);
        // findViewHolderForAdapterPosition returns null for unlaid rows, and the phone-sized
        // qualifier gives room for both. M1 has hasRead false and must show the dot; M2 has
        // hasRead true and must hide it with GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_not_read).getVisibility());
        assertEquals(View.GONE, messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_not_read).getVisibility());
    }

    /**
     * Advances the main looper 50 ms at a time for up to 10 s of real time, so work posted back
     * from the network runs. It returns true at the first check that holds and false on timeout.
     * Even a condition that is already true costs one 50 ms idle.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
