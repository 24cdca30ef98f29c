/*
 * Opens the OEE year report for one indicator and checks that the server's chart data becomes bar
 * groups and list rows, and how the y axis is bounded. StandInBackend answers the year range in
 * setUp and the detail path in each test. launch passes the same extras every time except the data
 * type, and waitFor idles the main looper until the chart has data. Data type 1 keeps the axis at
 * 0 to 100, while data type 3 tops it at its largest value rounded up.
 */
package com.belnoria.xiaozhuge.module.oeereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.chart.impl.axis.impl.bar.BarChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import chart.bar.BarChart;
import chart.bar.BarGroup;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * OEE report > one indicator by month of a year: the bars and the month list the server sends,
 * with the y axis top the screen picks for the indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_OEEYearReportActivityTest {

    /**
     * The detail request's path, used both to register the answer and to find the sent request.
     */
    private static final String PATH = "v2/GET/countOEEReportDataDetail";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        // Every test gets a year range answer, since launching the report may ask for it before
        // the detail data.
        backend.answer("v2/GET/getOEEReportYearRange", "[\"2025\",\"2026\"]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTheMonthsOfTheYearAsBarsAndRows() {
        // Two months of chart data and two list rows; February's 75 is the value read from group 1
        // below.
        backend.answer(PATH, "{\"date\":\"2026\",\"chartData\":{\"data\":[{\"month\":\"Jan\",\"value\":40},{\"month\":\"Feb\",\"value\":75}]},"
                + "\"listData\":[{\"month\":\"Jan\",\"monthId\":\"1\",\"avgValue\":\"40%\"},{\"month\":\"Feb\",\"monthId\":\"2\",\"avgValue\":\"75%\"}]}");

        // Data type 1 is the rate case, whose values stay under 100.
        GF_OEEYearReportActivity activity = launch("1");
        BarChart chart = ((BarChartView) activity.findViewById(R.id.bar_chart)).getChart();
        assertTrue(waitFor(() -> chart.getData() != null));

        String request = requestTo(PATH);
        assertTrue(request, request.contains("dataType=1") && request.contains("year=2026") && request.contains("oeeType=0"));
        assertEquals("Availability", ((TitleBar) activity.findViewById(R.id.title_bar)).getTvTitle().getText().toString());
        List<BarGroup> groups = chart.getData().getGroups();
        assertEquals(2, groups.size());
        // Group 1 is February, and its first highlight holds the 75 from the answer.
        assertEquals(75f, groups.get(1).getHighlights().get(0).getValue(), 0f);
        // A rate under 100 keeps the axis at 0..100.
        assertEquals(100f, chart.getYAxis().getMax(), 0f);
        assertEquals(0f, chart.getYAxis().getMin(), 0f);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void countIndicatorTopsTheAxisAtTheRoundedUpMaximum() {
        // Values 3.2 and 1 give a largest value of 3.2, which rounds up to 4 for the axis top. The
        // empty listData checks the chart alone.
        backend.answer(PATH, "{\"chartData\":{\"data\":[{\"month\":\"Jan\",\"value\":3.2},{\"month\":\"Feb\",\"value\":1}]},\"listData\":[]}");

        GF_OEEYearReportActivity activity = launch("3");
        BarChart chart = ((BarChartView) activity.findViewById(R.id.bar_chart)).getChart();
        assertTrue(waitFor(() -> chart.getData() != null));

        assertEquals(4f, chart.getYAxis().getMax(), 0f);
    }

    private GF_OEEYearReportActivity launch(String dataType) {
        // the extras GF_OEEReportActivity puts for an indicator
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_OEEYearReportActivity.class)
                .putExtra("dataType", dataType)
                .putExtra("title", "Availability")
                .putExtra("year", "2026")
                .putExtra("oeeType", "0");
        return Robolectric.buildActivity(GF_OEEYearReportActivity.class, intent).setup().get();
    }

    /**
     * Returns the first recorded request containing the path, or an empty string, so a contains
     * check fails with an empty message instead of throwing.
     */
    private String requestTo(String path) {
        for (String r : backend.requests()) {
            if (r.contains(path)) {
                return r;
            }
        }
        return "";
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // The deadline is five seconds from now by the wall clock.
        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (System.currentTimeMillis() < end) {
            // Each pass runs queued main-looper work and advances the looper's clock 50 ms, so
            // posted results land before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // False after the deadline, so callers assert the result and a timeout fails the test.
        return false;
    }
}
