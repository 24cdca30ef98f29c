/*
 * Opens the material-return screen against a backend answering an empty list and checks the
 * visible page's list and the status sent with each request. The first test waits for the list
 * request, finds the shown page's RecyclerView two fragment levels down and lays it out; the
 * second taps the wait-check tab by its text and polls until a request for that status appears.
 */
package com.belnoria.xiaozhuge.module.norroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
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
import org.robolectric.annotation.Config;

import backend.StandInBackend;

import java.time.Duration;

/**
 * Material return (Workbench > Logistics > Material return, code 225): the list of returns, empty
 * on the server, shows its empty view; a tap on another status tab switches to that status.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_NorroToActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-225");
        Api.clearApi1();
        backend.answer("v1/imm/GET/getReturnMaterialList", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void anEmptyReturnListShowsItsEmptyView() throws Exception {
        GF_NorroToActivity activity = Robolectric.buildActivity(GF_NorroToActivity.class).setup().get();
        // The wait is on the request log, because the adapter data is empty both before and after
        // an empty answer and so cannot show when loading is done.
        Wait.tries(() -> backend.requests().stream().anyMatch(r -> r.contains("getReturnMaterialList")), 100, 50, 50);

        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof GF_NorroToListFragment && page.getUserVisibleHint()) {
                    list = page.getView().findViewById(R.id.rv);
                }
            }
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // With no data, the single child is the empty view the adapter shows in place of rows.
        assertEquals(1, list.getChildCount());
        // The first tab asks for returnState=0; the failure message shows the first request.
        assertTrue(backend.requests().get(0), backend.requests().stream().anyMatch(r -> r.contains("getReturnMaterialList?key=k-225&returnState=0")));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aTapOnAStatusTabSwitchesToThatStatus() throws Exception {
        GF_NorroToActivity activity = Robolectric.buildActivity(GF_NorroToActivity.class).setup().get();
        // Idles 50 ms of main-thread time so the tabs are on screen before Finger looks for their
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = activity.getWindow().getDecorView();

        Finger.tap(root, activity.getString(R.string.wait_check_label));
        // Polls up to 100 times, idling the main looper and sleeping 50 ms each round, until a
        // request with returnState=1 shows that the switch reached the server.
        for (int i = 0; i < 100 && backend.requests().stream().noneMatch(r -> r.contains("returnState=1")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // The wait-check tab is checked and the wait-submit one is not, so the radio group moved
        // with the tap.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_wait_check)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_wait_submit)).isChecked());
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getReturnMaterialList?key=k-225&returnState=1")));
    }
}
