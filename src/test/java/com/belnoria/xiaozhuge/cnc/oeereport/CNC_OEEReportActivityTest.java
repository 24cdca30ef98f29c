/*
 * Drives CNC_OEEReportActivity against a StandInBackend that answers the OEE kind dropdown, the
 * stop reasons and the year range, then checks what the screen shows for a given
 * countOEEReportData answer. One test follows a full report through the year, kind, average cycle
 * time and chart cards, then taps a stop reason and inspects the intent that opens
 * CNC_OEEYearReportActivity. The other sends a null body and expects a no-data toast and four
 * zeroed cards. setUp points the app at the backend before any activity starts, and each assertion
 * that depends on a network answer polls first.
 */
package com.belnoria.xiaozhuge.cnc.oeereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataEntity;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * OEE report of a CNC company (Reports > OEE, code 47): the first OEE kind the server offers, the
 * year and averages it reports, and a stop reason opening its yearly report.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_OEEReportActivityTest {

    /**
     * Path of the report data call; each test answers it differently, so it is the one answer left
     * out of setUp.
     */
    private static final String DATA = "highnet_cnc_report_handle/v1/cnc/GET/countOEEReportData";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test; its URL becomes the selected factory address, so the
        // activity's requests reach it and backend.request can read them back.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-47");
        UserSession.saveBusiness("CNC", "CNC");
        // The API holders are cleared here and again in tearDown so none from another test is
        // reused.
        Api.clearApi1();
        Api.clearCncApi();
        // Two OEE kinds: the first, o1 named Device OEE, is the one the report loads, and the
        // switch arrow has a second kind to offer.
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption",
                "[{\"dropid\":\"o1\",\"name\":\"Device OEE\"},{\"dropid\":\"o2\",\"name\":\"Line OEE\"}]");
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getAllTheReasonsForDowntime",
                "[{\"stopReasonId\":\"s1\",\"stopReason\":\"Tool change\"},{\"stopReasonId\":\"s2\",\"stopReason\":\"No material\"}]");
        backend.answer("highnet_cnc_report_handle/v1/cnc/GET/getOEEReportYearRange", "[\"2025\",\"2026\"]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void showsTheReportOfTheFirstOeeKind() {
        // Four cards with cId 0 to 3; card 0 carries 71.5, and avgCycleTime 90 is the value later
        // shown as 1.5.
        backend.answer(DATA, "{\"date\":\"2026\",\"avgCycleTime\":\"90\",\"chartData\":["
                + "{\"cId\":\"0\",\"avgValue\":\"71.5\"},{\"cId\":\"1\",\"avgValue\":\"88\"},{\"cId\":\"2\",\"avgValue\":\"80\"},{\"cId\":\"3\",\"avgValue\":\"1.2\"}]}");

        CNC_OEEReportActivity activity = Robolectric.buildActivity(CNC_OEEReportActivity.class).setup().get();
        RecyclerView chart = activity.findViewById(R.id.rv_chart);
        // The year text turning to 2026 marks the report as applied; reading views before that
        // would see the empty screen.
        assertTrue(waitFor(() -> "2026".equals(text(activity, R.id.tv_year))));

        assertEquals("Device OEE", text(activity, R.id.tv_oee));
        // two kinds offered: the switch arrow shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_oee).getVisibility());
        // 90 minutes of cycle time in hours
        assertEquals("1.5", text(activity, R.id.tv_avg_cycle_time));
        // The adapter's type arguments cannot be checked at runtime, so the cast is suppressed to
        // read ChartDataEntity values directly.
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<CountOEEReportDataEntity.ChartDataEntity, ?> chartAdapter =
                (BaseQuickAdapter<CountOEEReportDataEntity.ChartDataEntity, ?>) chart.getAdapter();
        assertEquals("71.5", chartAdapter.getData().get(0).getAvgValue());
        String request = backend.request("countOEEReportData");
        // The kind id goes out as oeeType=o1, while no year parameter is sent on the first load.
        assertTrue(request, request.contains("oeeType=o1") && !request.contains("year="));

        RecyclerView reasons = activity.findViewById(R.id.rv_stop_reason);
        // The reason list fills from its own request, so it is awaited separately; measure with
        // UNSPECIFIED specs and then layout create its row views.
        assertTrue(waitFor(() -> reasons.getAdapter().getItemCount() == 2));
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1000);
        View reason = reasons.getLayoutManager().findViewByPosition(1);
        assertEquals("No material", ((TextView) reason.findViewById(R.id.tv_reason)).getText().toString());
        // Clicking the second reason must start the year report with that reason's id s2, the year
        // shown on screen and the current kind's id.
        reason.performClick();
        Intent year = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_OEEYearReportActivity.class.getName(), year.getComponent().getClassName());
        assertEquals("s2", year.getStringExtra("stopReasonId"));
        assertEquals("2026", year.getStringExtra("year"));
        assertEquals("o1", year.getStringExtra("oeeType"));
    }

    @Test
    public void noReportDataSaysSoAndKeepsTheEmptyCards() {
        // A literal null body stands for a report with nothing in it.
        backend.answer(DATA, "null");

        CNC_OEEReportActivity activity = Robolectric.buildActivity(CNC_OEEReportActivity.class).setup().get();
        // Waits first for the request to be made and then for the cycle time to settle at 0.0, so
        // the toast read below is the one raised by this answer.
        assertTrue(waitFor(() -> backend.requests().stream().anyMatch(r -> r.contains("countOEEReportData"))));
        assertTrue(waitFor(() -> "0.0".equals(text(activity, R.id.tv_avg_cycle_time))));
        View toast = ShadowToast.getLatestToast().getView();
        // The toast view may be the TextView itself or a layout holding it under
        // android.R.id.message; both forms are handled.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_data_text), message.getText().toString());
        BaseQuickAdapter<?, ?> chartAdapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv_chart)).getAdapter();
        // the four cards stay, each at 0
        assertEquals(4, chartAdapter.getData().size());
        assertEquals("0", ((CountOEEReportDataEntity.ChartDataEntity) chartAdapter.getData().get(3)).getAvgValue());
    }

    /**
     * Reads the current text of the view with this id; throws ClassCastException if that view is
     * not a TextView.
     */
    private static String text(CNC_OEEReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls with Wait.until and returns its result, so callers wrap it in assertTrue.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
