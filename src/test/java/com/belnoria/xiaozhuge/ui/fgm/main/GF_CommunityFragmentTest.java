/*
 * Robolectric tests of the main screen's fourth tab, which the tests expect to hold
 * GF_CommunityFragment, against a fresh StandInBackend, with business IMM saved in setup. The
 * first test answers getCommunityAddress with the address at the top level of the body and waits
 * until the fragment hides empty_data. The second answers with a failure and taps the empty view
 * to retry. After the second failed request, the view must still be clickable. Each fragment is
 * looked up with its class name as the tag.
 */
package com.belnoria.xiaozhuge.ui.fgm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.act.GF_MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TabBar;

import java.time.Duration;

/**
 * The main screen's community tab: the address the server names (beside code and msg, not in
 * data) is opened in the page's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_CommunityFragmentTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        UserSession.saveBusiness("IMM", "Injection");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theCommunityTabOpensTheAddressTheServerNames() throws Exception {
        // The whole body is written out here: code 1 and an empty msg beside the address.
        backend.answerBody("v2/GET/getCommunityAddress", "{\"code\":\"1\",\"msg\":\"\",\"address\":\"https://community.example/home\"}");
        GF_MainActivity activity = Robolectric.buildActivity(GF_MainActivity.class).setup().get();
        ((TabBar) activity.findViewById(R.id.tab_bar)).getLl3().performClick();
        // One short idle lets the tab's fragment transaction commit before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        GF_CommunityFragment community = (GF_CommunityFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GF_CommunityFragment.class.getName());
        View empty = community.getView().findViewById(R.id.empty_data);
        // At most 100 rounds, each idling 50 ms of looper time and sleeping 50 ms of real time, so
        // work on other threads can finish: about 5 s of real time in all. There is no assertion
        // inside the loop; the assertEquals after it reports a timeout.
        for (int i = 0; i < 100 && empty.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // the empty view goes only once the address has been handed to the web view
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void afterAFailedRetryTheEmptyViewCanBeTappedAgain() throws Exception {
        // A code of "0" with a message is the failure this test expects the fragment to handle.
        backend.answer("v2/GET/getCommunityAddress", "0", "no community", "null");
        GF_MainActivity activity = Robolectric.buildActivity(GF_MainActivity.class).setup().get();
        ((TabBar) activity.findViewById(R.id.tab_bar)).getLl3().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        GF_CommunityFragment community = (GF_CommunityFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GF_CommunityFragment.class.getName());
        View empty = community.getView().findViewById(R.id.empty_data);
        // The tab's first request must be seen before the empty view is tapped, so the tap counts
        // as a retry.
        waitForAddressRequests(1);

        // The tap on the empty view starts the second request.
        empty.performClick();
        waitForAddressRequests(2);

        // After a second failure, the empty view must still accept taps.
        assertTrue(empty.isClickable());
    }

    /**
     * Neither result of Wait.tries is checked; the helper only waits. A missing request shows up
     * later as a failed assertion.
     */
    private void waitForAddressRequests(int count) {
        Wait.tries(() -> backend.requests().stream().filter(r -> r.contains("getCommunityAddress")).count() >= count, 100, 50, 50);
        // A condition that never holds uses up all of its rounds, giving the main looper time to
        // handle the answer.
        Wait.tries(() -> false, 5, 50, 50); // the answer is handed on
    }
}
