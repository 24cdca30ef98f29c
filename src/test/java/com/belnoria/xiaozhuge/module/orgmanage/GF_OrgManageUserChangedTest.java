/*
 * Checks that the organisation screen reloads its people list when a person's details screen
 * returns RESULT_OK. Each test starts a fresh StandInBackend and points UserUtils at its URL and a
 * key. The test then launches GF_OrgManageActivity and polls the people count until the first
 * answer appears. Next it swaps the server answer and opens the first person. Finally it feeds
 * RESULT_OK back and waits for the second answer.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Organisation > a person: coming back from a changed person reloads the people list. */
@RunWith(RobolectricTestRunner.class)
public class GF_OrgManageUserChangedTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // The backend must start first, because the next line needs its URL.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-33");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Counts rows in the first GF_UserManageFragment that has a view. It returns -1 while no such
     * fragment exists, so a wait for a count of 1 keeps polling until the fragment is built.
     */
    private static int people(GF_OrgManageActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GF_UserManageFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rv);
                return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
            }
        }
        return -1;
    }

    @Test
    public void aChangedPersonReloadsThePeople() throws Exception {
        // Registered before the activity is built, so the first load gets one person.
        backend.answer("v2/GET/getAllPeoples", "[{\"pid\":\"u1\",\"name\":\"Wang Wei\",\"phone\":\"138001\"}]");
        GF_OrgManageActivity activity = Robolectric.buildActivity(GF_OrgManageActivity.class).setup().get();
        awaitMain(() -> people(activity) == 1);
        RecyclerView list = activity.findViewById(R.id.rv);
        // Without a measure and layout pass the RecyclerView has no child views, and
        // findViewByPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);

        // The answer is swapped before the click, so only the reload after the result can see two
        // people, as in 1 → 2.
        backend.answer("v2/GET/getAllPeoples", "[{\"pid\":\"u1\",\"name\":\"Wang Wei\",\"phone\":\"138001\"},"
                + "{\"pid\":\"u2\",\"name\":\"Lu Xun\",\"phone\":\"138002\"}]");
        list.getLayoutManager().findViewByPosition(0).performClick();
        // Robolectric records the intent instead of starting the activity, so the result must be
        // delivered by hand below.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_PersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the person's details close with RESULT_OK after a change
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        awaitMain(() -> people(activity) == 2);

        assertEquals(2, people(activity));
    }
}
