/*
 * Opens the quality report against an answer for the reasons ranking and waits for the produced
 * total to show. It then reads the text fields and the data behind the two pie charts and the
 * reason list. The first test traces the numbers of a last-day answer through both rings and the
 * top-five rows. The second swaps the answer to null, taps the week button, and checks that the
 * no-data view replaces the column and that the last request asks for timeType=1.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.qualityreport.adapter.ReasonRateTopAdapter;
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
 * Reports > Quality (menu code 48): the first tab ranks the defect reasons of the chosen range;
 * its rings show the bad rate and each reason's share, the rest of the top five going to "other".
 */
@RunWith(RobolectricTestRunner.class)
public class GF_QualityReportActivityTest {

    private static final String PATH = "v1/GET/getNewQualityReasonsRanking";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-48");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void ranksTheReasonsOfTheLastDay() {
        backend.answer(PATH, "{\"finishQty\":\"800\",\"finishDefectiveNum\":\"100\",\"finishDefectiveRate\":\"12.5\","
                + "\"defectiveReasonTop5\":["
                + "{\"name\":\"Short shot\",\"per\":30,\"num\":30},"
                + "{\"name\":\"Flash\",\"per\":20,\"num\":20},"
                + "{\"name\":\"Burn\",\"per\":15,\"num\":15},"
                + "{\"name\":\"Warp\",\"per\":10,\"num\":10},"
                + "{\"name\":\"Sink\",\"per\":5,\"num\":5}]}");

        GF_QualityReportActivity activity = Robolectric.setupActivity(GF_QualityReportActivity.class);
        // Waiting on the produced total shows the answer has reached the screen before anything
        // else is read.
        waitFor(() -> "800".equals(text(activity, R.id.tv_produce_total)));

        // timeType=0 is the range asked for on opening.
        assertTrue(backend.request(PATH), backend.request(PATH).contains("timeType=0"));
        assertEquals("100", text(activity, R.id.tv_bad_product_total));
        // The bad-rate ring: the good share first, then the bad share.
        List<?> rate = pie(activity, R.id.pc_total_bad_rate);
        // 87.5 is 100 minus the bad rate 12.5; 100 bad out of 800 made is the same 12.5%.
        assertEquals(87.5f, ((PieSlice) rate.get(0)).getValue(), 0.001f);
        assertEquals(12.5f, ((PieSlice) rate.get(1)).getValue(), 0.001f);
        // Five reasons make 80%: the missing 20% is shown as one more "other" reason.
        List<?> reasons = pie(activity, R.id.pc_reason_number);
        // The five shares add up to 30+20+15+10+5 = 80, so 100 - 80 = 20 is added as a sixth
        // slice.
        assertEquals(6, reasons.size());
        assertEquals(20f, ((PieSlice) reasons.get(5)).getValue(), 0.001f);
        ReasonRateTopAdapter rows = (ReasonRateTopAdapter) ((RecyclerView) activity.findViewById(R.id.rv_bad_reason_rate)).getAdapter();
        // The list gets the same sixth row, named by the other_reason_label string.
        assertEquals(6, rows.getData().size());
        assertEquals(activity.getString(R.string.other_reason_label), rows.getData().get(5).getName());
        // The first reason is picked for the product list.
        assertEquals("Short shot", text(activity, R.id.tv_reason));
    }

    @Test
    public void anotherRangeWithoutDataShowsTheNoDataView() {
        // Zero defects and no top five, only to get the screen loaded before the range changes.
        backend.answer(PATH, "{\"finishQty\":\"800\",\"finishDefectiveNum\":\"0\",\"finishDefectiveRate\":\"0\"}");
        GF_QualityReportActivity activity = Robolectric.setupActivity(GF_QualityReportActivity.class);
        waitFor(() -> "800".equals(text(activity, R.id.tv_produce_total)));

        // The next ranking request gets null, which must lead to the no-data view.
        backend.answer(PATH, "null");
        activity.findViewById(R.id.rb_near_week).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.lazy_column).getVisibility());
        // The opening request is recorded too, so the last request, not the first, must be the
        // week one.
        String last = backend.requests().get(backend.requests().size() - 1);
        assertTrue(last, last.contains("timeType=1"));
    }

    private static String text(GF_QualityReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<?> pie(GF_QualityReportActivity activity, int id) {
        // Returns the chart's data list; callers cast its elements to PieSlice.
        return ((PieChartView) activity.findViewById(id)).getChart().getData();
    }

    private static void waitFor(BooleanSupplier condition) {
        Wait.orFail(condition, 10000, 50, 20);
    }
}
