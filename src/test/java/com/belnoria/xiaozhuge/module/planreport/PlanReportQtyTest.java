/*
 * Covers the two planned/completed quantity report screens, which both call
 * getPlannedOrCompletedQuantityStatement and differ in the qtyType they send: 1 from the
 * finished-quantity activity, 0 from the planned one. setUp answers the dropdown and year-range
 * paths so the screens' other loads succeed, and each test answers the statement path with
 * categories and rows. Tests wait through awaitMain for the table to fill or to hide, then check
 * row and column counts, the no-data view, the toast and the logged request.
 */
package com.belnoria.xiaozhuge.module.planreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.testing.Wait;


/** Reports > Plan (code 43): the planned and the finished quantities per product and month, as tables. */
@RunWith(RobolectricTestRunner.class)
public class PlanReportQtyTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-43");
        Api.clearApi1();
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
        // A two-year range answers the year lookup the screens make next to the report request.
        backend.answer("v2/GET/getMacUseRateReportYearRange", "[2025,2026]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Wraps Wait.tries with fixed arguments so every test in this file polls the same way.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * True once any logged request hit the statement path; used where no table fills, to prove the
     * screen did ask.
     */
    private static boolean answered(StandInBackend backend) {
        return backend.requests().stream().anyMatch(r -> r.contains("getPlannedOrCompletedQuantityStatement"));
    }

    @Test
    public void finishedQuantitiesFillATableRowPerProduct() throws Exception {
        backend.answer("v2/GET/getPlannedOrCompletedQuantityStatement", "{\"reportCate\":[{\"titleId\":\"p\",\"title\":\"Product\"},"
                + "{\"titleId\":\"m1\",\"title\":\"Jan\"},{\"titleId\":\"m2\",\"title\":\"Feb\"}],"
                + "\"reportData\":[{\"rId\":\"1\",\"name\":\"Housing\",\"data\":[{\"value\":\"Housing\"},{\"value\":\"120\"},{\"value\":\"80\"}]},"
                + "{\"rId\":\"2\",\"name\":\"Cover\",\"data\":[{\"value\":\"Cover\"},{\"value\":\"40\"},{\"value\":\"55\"}]}]}");

        GF_PlanReportFinishQtyActivity activity = Robolectric.buildActivity(GF_PlanReportFinishQtyActivity.class).setup().get();
        Table<?> table = activity.findViewById(R.id.table);
        awaitMain(() -> table.getTableData().getRowCount() > 0);

        // A header row plus one row per product; one column per category.
        assertEquals(3, table.getTableData().getRowCount());
        // Columns follow reportCate: Product, Jan and Feb make three.
        assertEquals(3, table.getTableData().getColumnCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
        String request = backend.request("getPlannedOrCompletedQuantityStatement");
        // No product is picked on first load, so productId is absent, and paging starts at page 1.
        assertTrue(request, request.contains("qtyType=1") && request.contains("currentPage=1") && !request.contains("productId="));
    }

    @Test
    public void noCategoriesShowsTheNoDataView() throws Exception {
        backend.answer("v2/GET/getPlannedOrCompletedQuantityStatement", "{\"reportCate\":[],\"reportData\":[]}");

        Activity activity = Robolectric.buildActivity(GF_PlanReportFinishQtyActivity.class).setup().get();
        // With an empty reportCate the table is hidden rather than filled, so hiding is what is
        // awaited.
        awaitMain(() -> activity.findViewById(R.id.table).getVisibility() == View.GONE);

        assertTrue(answered(backend));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.table).getVisibility());
        View toast = ShadowToast.getLatestToast().getView();
        // A toast's view may be the TextView itself or a layout holding android.R.id.message; both
        // shapes are handled.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_data), message.getText().toString());
    }

    @Test
    public void plannedQuantitiesFillATableToo() throws Exception {
        backend.answer("v2/GET/getPlannedOrCompletedQuantityStatement", "{\"reportCate\":[{\"titleId\":\"p\",\"title\":\"Product\"},"
                + "{\"titleId\":\"m1\",\"title\":\"Jan\"}],\"reportData\":[{\"rId\":\"1\",\"name\":\"Housing\","
                + "\"data\":[{\"value\":\"Housing\"},{\"value\":\"150\"}]}]}");

        GF_PlanReportPlanQtyActivity activity = Robolectric.buildActivity(GF_PlanReportPlanQtyActivity.class).setup().get();
        Table<?> table = activity.findViewById(R.id.table);
        awaitMain(() -> table.getTableData().getRowCount() > 0);

        // One product plus the header gives two rows; Product and Jan give two columns.
        assertEquals(2, table.getTableData().getRowCount());
        assertEquals(2, table.getTableData().getColumnCount());
        String request = backend.request("getPlannedOrCompletedQuantityStatement");
        // Same path as the finished report; only qtyType=0 tells the planned report apart.
        assertTrue(request, request.contains("qtyType=0"));
    }
}
