/*
 * Drives the station list screen against a backend that answers the 4G check and the main-station
 * list with two stations. Each test builds the activity from an intent and then polls until the
 * RecyclerView has bound its rows. The list is laid out again on every poll, because a list that
 * is never laid out creates no rows. One test reads the rows and the 4G row's visibility, and
 * another taps a row in picker mode and reads the result handed back. The last test opens the
 * station detail screen directly and checks that a tap on the code field starts nothing.
 */
package com.belnoria.xiaozhuge.module.stationmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/**
 * Workbench > Management > Station (menu code 35): the list of the factory's main stations; opened
 * as a picker ("choose"), a tapped station goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_StationManageActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees only the answers and
     * requests of its own run.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The factory address and key are set before Api.clearApi1 runs, and the first test later
        // checks that this key reaches the server as key=k-35.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-35");
        Api.clearApi1();
        // The isFourG answer is what lets the first test expect rl_virtuality_station to become
        // visible.
        backend.answer("v1/GET/existFourGMainStation", "{\"isFourG\":true}");
        backend.answer("v2/GET/getMainStations", "["
                + "{\"stationId\":\"s-1\",\"stationCode\":\"ST-01\",\"stationName\":\"Hall A\"},"
                + "{\"stationId\":\"s-2\",\"stationCode\":\"ST-02\",\"stationName\":\"Hall B\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void listsTheStationsAndTheFourGRowFromTheWorkbench() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_StationManageActivity.class)
                .putExtra("isFromFunction", true);
        GF_StationManageActivity activity = Robolectric.buildActivity(GF_StationManageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waiting for position 1 means both stations are bound, not only the first.
        waitFor(() -> row(list, 1) != null);

        assertEquals("ST-01", ((TextView) row(list, 0).findViewById(R.id.tv_station_id)).getText().toString());
        assertEquals("Hall B", ((TextView) row(list, 1).findViewById(R.id.tv_station_name)).getText().toString());
        // With rows present, the empty-state view must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
        // The account has a 4G station and the list was opened from the workbench.
        waitFor(() -> activity.findViewById(R.id.rl_virtuality_station).getVisibility() == View.VISIBLE);
        assertTrue(backend.requests().toString(), backend.requests().toString().contains("key=k-35"));
    }

    @Test
    public void aPickedStationGoesBackToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_StationManageActivity.class)
                .putExtra("choose", true);
        GF_StationManageActivity activity = Robolectric.buildActivity(GF_StationManageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> row(list, 1) != null);

        // Position 1 is station s-2, so the result must carry s-2, ST-02 and Hall B.
        row(list, 1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("s-2", result.getStringExtra("stationId"));
        assertEquals("ST-02", result.getStringExtra("stationCode"));
        assertEquals("Hall B", result.getStringExtra("stationName"));
    }

    /** The list's rows; the list is laid out on a phone-sized area first (the test has no screen). */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout, RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null. Repeating both on each call also picks up
        // rows whose data arrived since the last poll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null until the row exists, which is the state waitFor polls on.
        return holder == null ? null : holder.itemView;
    }

    private static void waitFor(BooleanSupplier condition) {
        Wait.orFail(condition, 10000, 50, 20);
    }

    @Test
    public void aStationOpenedForReadingDoesNotScanItsCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MainStationDetailActivity.class).putExtra("stationCode", "S-1");
        GF_MainStationDetailActivity activity = Robolectric.buildActivity(GF_MainStationDetailActivity.class, intent).setup().get();

        // The tap goes through the window's root view at ll_station_code. If the screen launched
        // anything, getNextStartedActivity would return that intent instead of null.
        com.belnoria.xiaozhuge.testing.Finger.tap(activity.getWindow().getDecorView(), activity.findViewById(R.id.ll_station_code));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
