/*
 * Opens the report work list screen against a test backend whose answers set the offered entry
 * modes and the production records, then looks at which fragment lands in fl_content. A run opened
 * as by a task scan checks the header row built from the production record and that the record
 * list is asked for by that record's id. Two runs without extras check how a saved last mode is
 * replaced when the server's offered modes leave it out. The helpers return null until the
 * fragment and its view exist, so the wait conditions can be checked before anything is attached.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Workbench > Production > Report work (code 210, neither CNC nor assembly): opened by a task scan
 * with the task's production record, it shows that record's plan and how much is left to report;
 * the entry modes the server offers pick the form.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ReportWorkListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-210");
        Api.clearApi1();
        // Every test gets an empty custom field list, so only the mode and record answers differ
        // between them.
        backend.answer("v1/GET/getProduceReportEntryCustom", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void showsTheScannedTasksRecord() {
        backend.answer("v2/GET/getProduceReportEntryMode", "[\"0\"]");
        // The status assertion below expects productionStatus "1" to read as producing now, and
        // the quantities feed the over-or-left figure.
        backend.answer("v2/GET/getMultiJobDetailsProductionInfo", "[{\"productionRecordId\":\"r1\",\"macName\":\"M-01\","
                + "\"productName\":\"Cap\",\"planNo\":\"P-7\",\"productionStatus\":\"1\",\"productionQty\":100,"
                + "\"recentQualifiedQty\":80,\"qtyReportedDefeItems\":30,\"taskQty\":100}]");
        backend.answer("v2/GET/getMultiReportRecordOfProduce", "[]");

        // As the task scan opens it for a task that has a production record.
        ReportTaskRecord record = new ReportTaskRecord();
        record.setProductionRecordId("r1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ReportWorkListActivity.class)
                .putExtra("taskScan", true).putExtra("taskNo", "T-7").putExtra("productName", "Cap")
                .putExtra("firstTaskRecord", record).putExtra("tour", "s1");
        GF_ReportWorkListActivity activity = Robolectric.buildActivity(GF_ReportWorkListActivity.class, intent).setup().get();
        // Waits until the quantity-mode list fragment is in place and its header adapter holds the
        // one production record.
        assertTrue(waitFor(() -> content(activity) instanceof GF_ReportWorkListFragment && header(activity) != null && header(activity).getAdapter() != null
                && header(activity).getAdapter().getItemCount() == 1));
        RecyclerView header = header(activity);
        // Measuring and laying out by hand creates the header's views, so
        // findViewHolderForAdapterPosition can return the first row's holder.
        header.measure(0, 0);
        header.layout(0, 0, 1080, 3000);

        View row = header.findViewHolderForAdapterPosition(0).itemView;
        // The title joins machine, product and plan with a slash.
        assertEquals("M-01/Cap/P-7", text(row, R.id.tv_title));
        assertEquals(activity.getString(R.string.produce_now), text(row, R.id.tv_status));
        // 80 good + 30 bad reported against 100 planned: 10 over
        assertEquals(activity.getString(R.string.over_label), text(row, R.id.tv_surplus_desc));
        assertEquals("10", text(row, R.id.tv_surplus));
        // The total count is read from the list fragment's own view, not from the header row.
        assertEquals(String.format(activity.getString(R.string.total_count_tiao_format), 1),
                text(content(activity).getView(), R.id.tv_total_count));
        // The record id sent comes from the productionRecordId of the firstTaskRecord extra.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getMultiReportRecordOfProduce") && r.contains("recordId=r1")));
        // a single offered mode needs no mode dropdown
        assertEquals(View.GONE, activity.findViewById(R.id.div_mode).getVisibility());
    }

    @Test
    public void aModeNoLongerOfferedGivesWayToTheFirstOffered() {
        // The last mode used is quantity ("0"), which the server no longer offers.
        UserUtils.setLastReportWordMode("0");
        // Offered in the order 2 then 1, so the first offered mode is "2".
        backend.answer("v2/GET/getProduceReportEntryMode", "[\"2\",\"1\"]");

        GF_ReportWorkListActivity activity = Robolectric.buildActivity(GF_ReportWorkListActivity.class).setup().get();
        assertTrue(waitFor(() -> content(activity) != null));

        // The fragment is printed as the failure message to show which one opened instead.
        assertTrue(String.valueOf(content(activity)), content(activity) instanceof GF_ReportWorkBoxModeFragment);
        // With two modes offered, the mode dropdown is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.div_mode).getVisibility());
        // The replacement mode is also saved as the new last mode.
        assertEquals("2", UserUtils.getLastReportWordMode());
    }

    @Test
    public void onlyUnknownModesOfferedOpenTheQuantityMode() {
        UserUtils.setLastReportWordMode("2");
        // Only a mode the screen does not know is offered, so it falls back to quantity mode "0"
        // even though the last mode was "2".
        backend.answer("v2/GET/getProduceReportEntryMode", "[\"7\"]");

        GF_ReportWorkListActivity activity = Robolectric.buildActivity(GF_ReportWorkListActivity.class).setup().get();
        assertTrue(waitFor(() -> content(activity) != null));

        assertTrue(String.valueOf(content(activity)), content(activity) instanceof GF_ReportWorkListFragment);
        assertEquals("0", UserUtils.getLastReportWordMode());
    }

    private static Fragment content(GF_ReportWorkListActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static RecyclerView header(GF_ReportWorkListActivity activity) {
        // Returns null while the fragment or its view is missing, so waitFor can test it
        // repeatedly before the fragment attaches.
        View view = content(activity) == null ? null : content(activity).getView();
        return view == null ? null : view.findViewById(R.id.av_header);
    }

    private static String text(View root, int id) {
        // Expects a TextView with that id under root; a missing view throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // The boolean from Wait.until is what each test asserts on.
        return Wait.until(condition, 5000, 20, 20);
    }
}
