/*
 * Drives the CNC station management screen under Robolectric, with a StandInBackend answering the
 * main-stations list and the 4G-station check, opened with isFromFunction set. One test lists two
 * stations and checks the second row, the hidden no-data view and the shown virtual station entry,
 * then taps the row and checks which detail screen started. The other test answers an empty list
 * and no 4G station. Both wait through the file's own waitFor, which alternately steps the main
 * looper and sleeps until a condition holds or time runs out.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.stationmanage.adapter.CNC_StationManageRvAdapter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Station management of a CNC company (Workbench > Management > Station, code 35): the main
 * stations the server lists, the virtual 4G station entry, and a tap opening a station's details.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_StationManageActivityTest {

    private static final String STATIONS = "highnet_cnc_info_manage/v1/cnc/GET/getMainStations";
    private static final String FOUR_G = "highnet_cnc_info_manage/v1/cnc/GET/existFourGMainStation";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-35");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    private CNC_StationManageActivity open() {
        Intent intent = new Intent().putExtra("isFromFunction", true)
                .setClassName("com.belnoria.xiaozhuge", CNC_StationManageActivity.class.getName());
        // Built through setup(), so the screen sends its requests as it starts; each test sets its
        // answers before calling open().
        return Robolectric.buildActivity(CNC_StationManageActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheMainStationsAndOpensOne() {
        // The second station has pointColor "bad" and no statusColor, and its row is still
        // expected to show code, name and status.
        backend.answer(STATIONS, "[{\"stationId\":\"s1\",\"stationCode\":\"MS-01\",\"stationName\":\"Hall A\",\"status\":\"Online\",\"statusColor\":\"#00AA00\"},"
                + "{\"stationId\":\"s2\",\"stationCode\":\"MS-02\",\"stationName\":\"Hall B\",\"status\":\"Offline\",\"pointColor\":\"bad\"}]");
        backend.answer(FOUR_G, "{\"isFourG\":true}");

        CNC_StationManageActivity activity = open();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        // SwipeRecyclerView wraps the adapter; getOriginAdapter returns the
        // CNC_StationManageRvAdapter the screen set, whose data is read directly.
        CNC_StationManageRvAdapter adapter = (CNC_StationManageRvAdapter) list.getOriginAdapter();
        // Two rows alone are not enough: the 4G request must also have been sent before the
        // entry's visibility is checked.
        assertTrue(waitFor(() -> adapter.getData().size() == 2
                && backend.requests().stream().anyMatch(r -> r.contains("existFourGMainStation"))));
        // A condition that never holds makes this spend 200 ms stepping the looper, so the 4G
        // answer can be applied; the result is ignored.
        waitFor(() -> false, 200);
        // Lays the list out so row 1 gets a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("MS-02", ((TextView) row.findViewById(R.id.tv_station_id)).getText().toString());
        assertEquals("Hall B", ((TextView) row.findViewById(R.id.tv_station_name)).getText().toString());
        assertEquals("Offline", ((TextView) row.findViewById(R.id.tv_mac_status)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
        // a 4G station exists and the screen came from the menu: the virtual station entry shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_virtuality_station).getVisibility());

        // the row sits in the list's swipe-menu frame; the tap goes to the row itself
        ((View) row.findViewById(R.id.tv_station_id).getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_MainStationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra named stationCode carries the stationId "s2", not the code "MS-02".
        assertEquals("s2", next.getStringExtra("stationCode"));
    }

    @Test
    public void noStationsShowTheNoDataViewAndNo4GEntry() {
        backend.answer(STATIONS, "[]");
        backend.answer(FOUR_G, "{\"isFourG\":false}");

        CNC_StationManageActivity activity = open();
        SwipeRecyclerView list = activity.findViewById(R.id.rv);
        // An empty station list shows the no-data view.
        assertTrue(waitFor(() -> activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        // Layout runs again inside the condition, so each pass re-reads the entry after the looper
        // has run; the entry must exist and be gone.
        assertTrue(waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 2000);
            View entry = activity.findViewById(R.id.rl_virtuality_station);
            return entry != null && entry.getVisibility() == View.GONE;
        }));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Default wait of 5000 ms.
        return waitFor(condition, 5000);
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        // Each pass runs main-looper work due within 20 ms, checks the condition, then sleeps 20
        // ms of real time so work on other threads can progress.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so that callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
        // After the deadline the looper is run until idle once more and the condition is checked a
        // last time, so work queued near the end still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
