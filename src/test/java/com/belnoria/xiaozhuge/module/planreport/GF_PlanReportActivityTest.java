/*
 * Drives the plan report screen against a StandInBackend and checks both what it asks for and what
 * it draws. Each test answers the report path, starts the activity, then polls with waitFor, which
 * advances the main looper so the response can reach the views. requestTo picks out the n-th
 * request the backend logged for that path. That lets a test tell the first load (timeType=0) from
 * the load after tapping the seven-day tab (timeType=1) or the custom tab (timeType=2).
 */
package com.belnoria.xiaozhuge.module.planreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import chart.pie.PieChart;
import chart.pie.PieSlice;

/**
 * Reports > Plan: the share of plans per status for today (then the last seven days), as a pie
 * and a status list.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_PlanReportActivityTest {

    private static final String PATH = "v2/GET/getPlanReportPlanQty";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTodaysStatusShareThenTheWeeks() {
        backend.answer(PATH, "[{\"status\":\"Running\",\"percent\":62.5,\"color\":\"#00FF00\"},"
                + "{\"status\":\"Waiting\",\"percent\":37.5,\"color\":\"#FF0000\"}]");

        GF_PlanReportActivity activity = Robolectric.setupActivity(GF_PlanReportActivity.class);
        PieChart pie = ((PieChartView) activity.findViewById(R.id.pie_chart)).getChart();
        // The pie has data only once the answer is parsed on the main looper, so the checks below
        // wait on that first.
        assertTrue(waitFor(() -> pie.getData() != null));

        // The request itself is the assertion message, so a failure shows exactly what was sent.
        assertTrue(requestTo(PATH, 0), requestTo(PATH, 0).contains("timeType=0"));
        List<?> slices = pie.getData();
        assertEquals(2, slices.size());
        assertEquals(62.5f, ((PieSlice) slices.get(0)).getValue(), 0f);
        // The answer's color #00FF00 is pure green, the same int as Color.GREEN, which shows the
        // slice color is taken from the response.
        assertEquals(Color.GREEN, ((PieSlice) slices.get(0)).getColor());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_status)).getAdapter().getItemCount());

        activity.findViewById(R.id.rb_seven_day).performClick();
        // The tab click starts a second request to the path; index 1 skips the initial load at
        // index 0.
        assertTrue(waitFor(() -> !requestTo(PATH, 1).isEmpty()));
        assertTrue(requestTo(PATH, 1), requestTo(PATH, 1).contains("timeType=1"));
    }

    @Test
    public void noPlansClearsThePie() {
        backend.answer(PATH, "[]");

        GF_PlanReportActivity activity = Robolectric.setupActivity(GF_PlanReportActivity.class);
        assertTrue(waitFor(() -> !requestTo(PATH, 0).isEmpty()));
        // The result is ignored: the always-false condition just runs the looper for 300 ms so the
        // empty answer has time to be applied before the pie is read.
        waitFor(() -> false, Duration.ofMillis(300));

        assertEquals(null, ((PieChartView) activity.findViewById(R.id.pie_chart)).getChart().getData());
    }

    /** A range picked after tapping the custom tab is asked for as a custom range. */
    @Test
    public void aDayPickedOnTheCustomTabIsSentAsACustomRange() {
        backend.answer(PATH, "[]");

        GF_PlanReportActivity activity = Robolectric.setupActivity(GF_PlanReportActivity.class);
        assertTrue(waitFor(() -> !requestTo(PATH, 0).isEmpty()));
        activity.findViewById(R.id.rb_custom).performClick();
        // The custom tab opens a popup window; tapping its btn_cur_day button picks the range that
        // leads to the third request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_cur_day).performClick();
        assertTrue(waitFor(() -> !requestTo(PATH, 2).isEmpty()));

        assertTrue(requestTo(PATH, 2), requestTo(PATH, 2).contains("timeType=2"));
    }

    /** The n-th request to the path, or "" if there are fewer. */
    private String requestTo(String path, int n) {
        // n is counted down only on requests that contain path, since && skips the decrement
        // otherwise. For requests [A on path, B elsewhere, C on path] and n = 1, A leaves n at 0
        // and C is returned.
        for (String r : backend.requests()) {
            if (r.contains(path) && n-- == 0) {
                return r;
            }
        }
        // An empty string rather than null lets callers test isEmpty inside a wait condition
        // without a null check.
        return "";
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, Duration.ofSeconds(5));
    }

    /**
     * Polls until timeout, idling the main looper 50 ms per round so posted work runs; on timeout
     * it returns false instead of failing, leaving the caller to assert or ignore it.
     */
    private static boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
