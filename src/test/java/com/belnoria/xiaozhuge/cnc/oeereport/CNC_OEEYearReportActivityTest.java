/*
 * Opens CNC_OEEYearReportActivity with the extras an indicator row would pass, lets a
 * StandInBackend answer countOEEReportDataDetail, and checks the BarChart the activity builds. One
 * test checks the request parameters, the bar groups, the month rows and the axis top for dataType
 * 1. The other two pin the axis top for all-zero data under dataType 3 and for a value above 100
 * under dataType 2. Each test drives the main looper through waitFor until the chart has data.
 */
package com.belnoria.xiaozhuge.cnc.oeereport;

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

/**
 * OEE report of a CNC or assembly company (menu 47) > one indicator by month: the bars and month
 * rows the CNC report service sends, with the y axis top the screen picks for the indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_OEEYearReportActivityTest {

    /**
     * Detail path answered per test; requestTo looks it up to inspect the parameters sent.
     */
    private static final String PATH = "highnet_cnc_report_handle/v1/cnc/GET/countOEEReportDataDetail";

    private StandInBackend backend;
    /**
     * Kept from launch so a test can reach the month list of the same activity it launched.
     */
    private CNC_OEEYearReportActivity launched;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        Api.clearCncApi();
        // Year range answered for every test, on its v2 path.
        backend.answer("v2/GET/getOEEReportYearRange", "[\"2025\",\"2026\"]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void showsTheIndicatorsMonthsAsBarsAndRows() {
        // Two months, January at 62 and February at 137.2, in both the chart part and the list
        // part.
        backend.answer(PATH, "{\"date\":\"2026\",\"chartData\":{\"data\":[{\"month\":\"Jan\",\"value\":62},{\"month\":\"Feb\",\"value\":137.2}]},"
                + "\"listData\":[{\"month\":\"Jan\",\"monthId\":\"1\",\"avgValue\":\"62%\"},{\"month\":\"Feb\",\"monthId\":\"2\",\"avgValue\":\"137.2%\"}]}");

        BarChart chart = chartOf(launch("1"));
        assertTrue(waitFor(() -> chart.getData() != null));

        String request = requestTo(PATH);
        // The parameters come straight from the launch extras: dataType 1, year 2026, oeeType 2.
        assertTrue(request, request.contains("dataType=1") && request.contains("year=2026") && request.contains("oeeType=2"));
        List<BarGroup> groups = chart.getData().getGroups();
        assertEquals(2, groups.size());
        // The first highlight of the first group holds January's raw value of 62.
        assertEquals(62f, groups.get(0).getHighlights().get(0).getValue(), 0f);
        // a rate above 100 tops the axis at the maximum rounded up
        assertEquals(138f, chart.getYAxis().getMax(), 0f);
        // Both listData entries become rows in the month list.
        assertEquals(2, ((RecyclerView) launched.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void scrapRateOfNothingStillGetsAnAxis() {
        // All values are 0 for dataType 3; the axis top must still be 1, not 0.
        backend.answer(PATH, "{\"chartData\":{\"data\":[{\"month\":\"Jan\",\"value\":0},{\"month\":\"Feb\",\"value\":0}]},\"listData\":[]}");

        BarChart chart = chartOf(launch("3"));
        assertTrue(waitFor(() -> chart.getData() != null));

        assertEquals(1f, chart.getYAxis().getMax(), 0f);
    }

    @Test
    public void timeAvailabilityStaysOnAHundredPercentAxis() {
        // Under dataType 2 a value of 104.5 still leaves the axis at 100, whereas under dataType 1
        // the value 137.2 raised it to 138.
        backend.answer(PATH, "{\"chartData\":{\"data\":[{\"month\":\"Jan\",\"value\":104.5}]},\"listData\":[]}");

        BarChart chart = chartOf(launch("2"));
        assertTrue(waitFor(() -> chart.getData() != null));

        assertEquals(100f, chart.getYAxis().getMax(), 0f);
    }

    private CNC_OEEYearReportActivity launch(String dataType) {
        // the extras CNC_OEEReportActivity puts for an indicator
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNC_OEEYearReportActivity.class)
                .putExtra("dataType", dataType)
                .putExtra("title", "Efficiency")
                .putExtra("year", "2026")
                .putExtra("oeeType", "2");
        // setup runs create, start and resume before returning; the activity is stored for later
        // view lookups.
        launched = Robolectric.buildActivity(CNC_OEEYearReportActivity.class, intent).setup().get();
        return launched;
    }

    /**
     * The chart object lives inside the BarChartView found by id.
     */
    private static BarChart chartOf(CNC_OEEYearReportActivity activity) {
        return ((BarChartView) activity.findViewById(R.id.bar_chart)).getChart();
    }

    /**
     * Returns the first recorded request containing the path. When none was made it returns an
     * empty string, so the assertion on it fails with an empty message.
     */
    private String requestTo(String path) {
        for (String r : backend.requests()) {
            if (r.contains(path)) {
                return r;
            }
        }
        return "";
    }

    /**
     * Advances the paused main looper 50 ms at a time and checks the condition after each step.
     * Stops when the condition holds or 5 seconds of wall-clock time pass, returning false on
     * timeout.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
