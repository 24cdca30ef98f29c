/*
 * Checks how the task report screen renders one getTaskReportTaskSheetQuantityData answer. Each
 * test registers the answer before the screen is created and waits through Wait.orFail for a label
 * the answer fills. Then it reads the pie chart's slices, the rate list adapter's rows and text
 * labels. One test uses a full answer with counts and today's statistics; the other uses all-zero
 * counts and no statistics block.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import java.util.List;
import java.util.function.BooleanSupplier;

import chart.pie.PieSlice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * Reports > Task (menu code 44): today's task sheets by state (waiting, in production, done),
 * each with its share of the total, and today's on-time start and finish rates.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_TaskReportActivityTest {

    private static final String PATH = "v2/GET/getTaskReportTaskSheetQuantityData";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-44");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTodaysTaskSheetsByState() {
        // Counts 3 + 3 + 6 make the total of 12; punctualityRate 75.5 should appear as the start
        // rate label.
        backend.answer(PATH, "{\"taskState\":{\"toBeProduced\":3,\"qtyProduction\":3,\"completed\":6,\"totalQtyTaskSheets\":12},"
                + "\"statistics_today\":{\"punctualityRate\":75.5,\"timelyCompletionRate\":50}}");

        GF_TaskReportActivity activity = Robolectric.setupActivity(GF_TaskReportActivity.class);
        waitFor(() -> "12".equals(text(activity, R.id.tv_task_qty_total)));

        // The report is requested with timeType=0 when the screen opens.
        assertTrue(backend.request(PATH), backend.request(PATH).contains("timeType=0"));
        List<?> slices = ((PieChartView) activity.findViewById(R.id.pie_chart)).getChart().getData();
        assertEquals(3, slices.size());
        // The third slice carries the completed count, 6.
        assertEquals(6f, ((PieSlice) slices.get(2)).getValue(), 0.001f);
        TaskRateAdapter rates = (TaskRateAdapter) ((RecyclerView) activity.findViewById(R.id.rv_task_finish_rate)).getAdapter();
        assertEquals(3, rates.getData().size());
        // 3 of 12 sheets wait: 25 %; 6 of 12 are done: 50 %.
        assertEquals(String.format(activity.getString(R.string.percent_format), 3, 25f), rates.getData().get(0).getRate());
        assertEquals(String.format(activity.getString(R.string.percent_format), 6, 50f), rates.getData().get(2).getRate());
        assertEquals("75.5", text(activity, R.id.tv_start_lv));
    }

    @Test
    public void noSheetsClearTheRing() {
        // All counts are zero and there is no statistics_today block.
        backend.answer(PATH, "{\"taskState\":{\"toBeProduced\":0,\"qtyProduction\":0,\"completed\":0,\"totalQtyTaskSheets\":0}}");

        GF_TaskReportActivity activity = Robolectric.setupActivity(GF_TaskReportActivity.class);
        // Without statistics_today the start rate still shows "0", which the test takes as the
        // sign the answer was handled.
        waitFor(() -> "0".equals(text(activity, R.id.tv_start_lv)));

        // A zero total leaves the total label empty instead of "0".
        assertEquals("", text(activity, R.id.tv_task_qty_total));
        // The chart is given no data at all rather than three zero slices.
        assertEquals(null, ((PieChartView) activity.findViewById(R.id.pie_chart)).getChart().getData());
    }

    private static String text(GF_TaskReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails the test on time-out, so callers need no assert of their own.
     */
    private static void waitFor(BooleanSupplier condition) {
        Wait.orFail(condition, 10000, 50, 20);
    }
}
