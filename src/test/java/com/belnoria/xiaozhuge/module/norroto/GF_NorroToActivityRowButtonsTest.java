/*
 * Opens the material-return screen against a backend answering one return with no materials, finds
 * the list of the visible status page and checks the words on the first row's edit and delete
 * buttons. The list lives in a fragment nested inside another fragment, so the test walks two
 * fragment levels, then alternates main-looper idling with real sleeps until the answer has filled
 * the adapter.
 */
package com.belnoria.xiaozhuge.module.norroto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

import java.time.Duration;

/**
 * Material return (code 225): a return in the first tab shows a word on its edit and delete
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_NorroToActivityRowButtonsTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-225");
        Api.clearApi1();
        backend.answer("v1/imm/GET/getReturnMaterialList", "[{\"returnId\":\"r1\",\"returnNo\":\"RT-1\",\"materialList\":[]}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aReturnRowsButtonsShowTheirWords() throws Exception {
        GF_NorroToActivity activity = Robolectric.buildActivity(GF_NorroToActivity.class).setup().get();
        // Runs the pending start-up work on the main thread, so the nested list fragments exist
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                // Only the page whose user-visible hint is set is taken, so the list is that of
                // the shown status tab and not of another page kept alongside it.
                if (page instanceof GF_NorroToListFragment && page.getUserVisibleHint()) {
                    list = page.getView().findViewById(R.id.rv);
                }
            }
        }
        // Up to 100 rounds of 50 ms idling plus a 50 ms sleep, about 5 seconds, let the background
        // answer arrive and its main-thread delivery run; the loop stops as soon as data is there.
        for (int i = 0; i < 100 && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        // getChildAt(0) is the first laid-out row, the RT-1 return.
        View row = list.getChildAt(0);
        assertEquals(activity.getString(R.string.edit_text), ((TextView) row.findViewById(R.id.btn_edit)).getText().toString());
        assertEquals(activity.getString(R.string.delete), ((TextView) row.findViewById(R.id.btn_delete)).getText().toString());
    }
}
