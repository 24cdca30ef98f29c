/*
 * Drives the energy report screen against the backend started in setUp and checks what it shows
 * for a full answer, an empty one and a failing one. Each test first registers an answer for the
 * report path, then launches the activity and polls with waitFor, which runs the main looper until
 * the response has been bound to the views. The backend, the factory address and the key are
 * shared static state. So setUp sets them before any activity starts, and tearDown stops the
 * backend and clears Api again.
 */
package com.belnoria.xiaozhuge.module.energyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

/**
 * Reports > Energy (code 412): the electricity report of the last 7 days or 12 months, as the
 * server sends it: the compare cards, the statement list with its average, and the pie of the
 * share per machine status.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_EnergyReportActivityTest {

    /**
     * The day and month reports share this path; the tests tell their requests apart only by the
     * dateType value.
     */
    private static final String PATH = "highnet_equ_rinfo/v1/GET/getElectricStatements";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The factory address must point at the backend before the activity is built, or the
        // screen's requests would go elsewhere.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        // Each test starts its own backend, so it is stopped here, which JUnit runs even after a
        // failed assertion.
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTheDayReportAndLoadsTheMonthsOnTap() {
        backend.answer(PATH, "{"
                + "\"electricCompareList\":[{\"type\":\"1\",\"sum\":\"128.5\",\"ratio\":\"12%\",\"compareType\":\"1\"},"
                + "{\"type\":\"2\",\"sum\":\"3020\",\"ratio\":\"\",\"compareType\":\"\"}],"
                + "\"electricStatementList\":[{\"title\":\"12-12\",\"value\":\"2\"},{\"title\":\"12-13\",\"value\":\"4\"},{\"title\":\"12-14\",\"value\":\"6\"}],"
                + "\"electricProportionList\":[{\"title\":\"1\",\"value\":\"30\"},{\"title\":\"4\",\"value\":\"70\"}]}");

        GF_EnergyReportActivity activity = Robolectric.setupActivity(GF_EnergyReportActivity.class);
        // The day number appearing is the sign that the first response has been bound; the checks
        // below read the views only after that.
        assertTrue(waitFor(() -> "128.5".equals(text(activity, R.id.tv_yesterday_elec_num))));

        // The first report request must ask for the day report; the request text itself serves as
        // the failure message.
        assertTrue(backend.request(PATH), backend.request(PATH).contains("dateType=1"));
        assertEquals("12%", text(activity, R.id.tv_yesterday_elec_ratio));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_yesterday_elec_state).getVisibility());
        // The month card has no ratio and no compare type: a dash and no arrow.
        assertEquals("3020", text(activity, R.id.tv_current_month_elec_num));
        assertEquals("-", text(activity, R.id.tv_current_month_elec_radio));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_current_month_elec_state).getVisibility());
        // The statement list and the average of 2, 4 and 6.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        // Statement values 2, 4 and 6 sum to 12; divided by the 3 rows that gives the 4.0 shown.
        assertEquals("4.0", text(activity, R.id.tv_avg));
        assertEquals(activity.getString(R.string.day_label), text(activity, R.id.tv_list_title_date_name));
        // One pie slice and one ratio row per status.
        List<?> slices = ((PieChartView) activity.findViewById(R.id.pie_chart)).getChart().getData();
        // The two proportion entries of the answer give two slices.
        assertEquals(2, slices.size());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_radio)).getAdapter().getItemCount());

        activity.findViewById(R.id.tv_month_type).performClick();
        // The wait holds until two requests to the path are recorded and the list header shows the
        // month label, so the month answer has been bound.
        assertTrue(waitFor(() -> backend.requests().stream().filter(r -> r.contains(PATH)).count() == 2
                && activity.getString(R.string.month_label).equals(text(activity, R.id.tv_list_title_date_name))));
        // A reduce that keeps its second argument yields the last matching request, the one sent
        // after the tap; get cannot fail here because the wait above saw two.
        String month = backend.requests().stream().filter(r -> r.contains(PATH)).reduce((a, b) -> b).get();
        assertTrue(month, month.contains("dateType=2"));
    }

    @Test
    public void emptyReportShowsZerosAndNoDataHints() {
        backend.answer(PATH, "{}");

        GF_EnergyReportActivity activity = Robolectric.setupActivity(GF_EnergyReportActivity.class);
        assertTrue(waitFor(() -> "0".equals(text(activity, R.id.tv_yesterday_elec_num))));

        assertEquals("0", text(activity, R.id.tv_current_month_elec_num));
        assertEquals("-", text(activity, R.id.tv_yesterday_elec_ratio));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_count_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_radio_no_data).getVisibility());
    }

    @Test
    public void serverErrorLeavesTheCardsAsTheyWere() {
        // Answer with "0", a message and no data in place of a report; the screen is expected to
        // leave its views as they were.
        backend.answer(PATH, "0", "failed", null);

        GF_EnergyReportActivity activity = Robolectric.setupActivity(GF_EnergyReportActivity.class);
        assertTrue(waitFor(() -> backend.requests().size() == 1));
        // After the one request is out, waiting on a condition that is never true just runs the
        // looper for 300 ms, giving a late response time to be bound before the checks.
        waitFor(() -> false, Duration.ofMillis(300));

        // This stays empty, not "0" as for an empty report: a failure must not fill in the cards
        // at all.
        assertEquals("", text(activity, R.id.tv_yesterday_elec_num));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    private static String text(GF_EnergyReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, Duration.ofSeconds(5));
    }

    /**
     * Polls until the condition holds or the wall-clock timeout passes. Each round advances the
     * paused main looper by 50 ms and runs what became due, so posted callbacks and delayed UI
     * work happen between checks. It returns false on timeout, which callers turn into a failure
     * with assertTrue.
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
