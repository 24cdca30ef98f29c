/*
 * Drives the utilisation report activity against a backend that answers getReportTotalData
 * (registered in setUp) and listMachineUseRateByDays. The tests then read texts from laid-out
 * RecyclerView rows and check the query strings the backend recorded. The text helper lays the
 * list out on every call, because rows exist only after layout, and wait conditions call it too.
 * The first test covers the default one-day ranking. The second taps the week button and waits for
 * both the totals and the ranking before asserting.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Reports > Utilisation (code 42): yesterday's totals on top, then the machines ranked by
 * utilisation, each with its rate to one decimal and a bar filled to the whole percent.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_UseRateReportActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-42");
        Api.clearApi1();
        // Both tests share these totals: 62.5% is expected on screen as 62.5 and the week's 50% as
        // 50, so the percent sign is dropped when shown.
        backend.answer("v2/GET/getReportTotalData", "{\"yesterdayMacRate\":\"62.5%\",\"yesterdayProductionRate\":\"70%\",\"weekMacRate\":\"50%\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Every wait in this class goes through here, so all of them poll with the same settings.
     */
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /** The text of view {@code id} in row {@code position}, after laying the list out. */
    private static String text(RecyclerView list, int position, int id) {
        // Measure and layout run before each lookup; the 5000 px height lets every row of these
        // short answers get a view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View row = list.getLayoutManager().findViewByPosition(position);
        // An unlaid position yields an empty string, so a wait condition compares false instead of
        // throwing.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsYesterdaysTotalsAndTheMachineRanking() throws Exception {
        // 85.74 should show as 85.7% with a bar at 85, and 40 as 40.0%; M-02 has an empty colour.
        backend.answer("v2/GET/listMachineUseRateByDays", "[{\"name\":\"M-01\",\"useRate\":85.74,\"color\":\"#FF0000\"},"
                + "{\"name\":\"M-02\",\"useRate\":40,\"color\":\"\"}]");

        GF_UseRateReportActivity activity = Robolectric.buildActivity(GF_UseRateReportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Four items: totals, the header (view type 3), then two machines; the count alone is not
        // enough, so the totals text must also be bound.
        awaitMain(() -> list.getAdapter().getItemCount() == 4 && "62.5".equals(text(list, 0, R.id.tv_device_rate)));

        assertEquals("62.5", text(list, 0, R.id.tv_device_rate));
        assertEquals("70", text(list, 0, R.id.tv_device_on_rate));
        // In one-day mode, position 1 is the header type, 3; the week test expects 2 there.
        assertEquals(3, list.getAdapter().getItemViewType(1));
        assertEquals("M-01", text(list, 2, R.id.tv_machine_name));
        assertEquals("85.7%", text(list, 2, R.id.tv_progress));
        // 85 and not 86 shows the bar drops the fraction of 85.74 instead of rounding it.
        assertEquals(85, ((ProgressBar) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.pb_use_rate)).getProgress());
        assertEquals("M-02", text(list, 3, R.id.tv_machine_name));
        assertEquals("40.0%", text(list, 3, R.id.tv_progress));

        // Yesterday (1 day), descending, by utilisation.
        String ranking = backend.request("listMachineUseRateByDays");
        // The query string is passed as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(ranking, ranking.contains("dayCount=1") && ranking.contains("sort=1") && ranking.contains("selectType=0"));
    }

    @Test
    public void sevenDaysShowsTheWeekTotalsAndTheTrendRow() throws Exception {
        backend.answer("v2/GET/listMachineUseRateByDays", "[{\"name\":\"M-01\",\"useRate\":55,\"color\":\"#00FF00\"}]");
        // Empty efficiency lists give the trend row its keys but no points.
        backend.answer("v2/GET/listEfficiency", "{\"weekWorkingEfficiency\":[],\"weekEfficiency\":[],\"monthWorkingEfficiency\":[],\"monthEfficiency\":[]}");

        GF_UseRateReportActivity activity = Robolectric.buildActivity(GF_UseRateReportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Before the switch: totals, header and one machine make three items.
        awaitMain(() -> list.getAdapter().getItemCount() == 3 && "62.5".equals(text(list, 0, R.id.tv_device_rate)));

        // Switching to seven days starts a listEfficiency request as well as new totals and
        // ranking requests.
        activity.findViewById(R.id.rb_near_week).performClick();
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("listEfficiency")));
        // the week's totals and its ranking come from two requests: wait for both
        awaitMain(() -> "M-01".equals(text(list, 3, R.id.tv_machine_name)) && "50".equals(text(list, 0, R.id.tv_device_rate)));

        // Totals, the trend chart, the header, then the one machine.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 now holds the trend row (type 2), so the header moves to 2 and the machine to
        // 3.
        assertEquals(2, list.getAdapter().getItemViewType(1));
        assertEquals("50", text(list, 0, R.id.tv_device_rate));
        assertEquals("55.0%", text(list, 3, R.id.tv_progress));
        // The week ranking asks for seven days.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("listMachineUseRateByDays") && r.contains("dayCount=7")));
    }
}
