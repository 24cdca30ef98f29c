/*
 * Exercises the production-record screen as the workbench opens it, with is_show_mac set, against
 * a StandInBackend. setUp answers the dropdown, year-range and sort paths so only
 * getProductionRecords varies per test; each test answers it and waits via awaitMain. The checks
 * cover the first load's seven-day range and paging, the no-data view, a search that reloads with
 * the typed word, the date picker when the year range ends last year, and loading a second page.
 * Table rows are a header plus one per record.
 */
package com.belnoria.xiaozhuge.module.producerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belnoria.table.Table;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.testing.Keys;
import com.belnoria.xiaozhuge.testing.Wait;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.StandInBackend;

/**
 * Workbench > Production > Production record (code 24): the records of the last seven days for all
 * machines, a table row per record plus the footer row.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ProduceRecordActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-24");
        Api.clearApi1();
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
        // The year-range test clears DataCacheUtils before and after so its own range is used
        // instead of this one.
        backend.answer("v2/GET/getMacUseRateReportYearRange", "[2026]");
        backend.answer("v2/GET/getProductionReportSort", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Wait.tries with fixed arguments, shared by every test here.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    private GF_ProduceRecordActivity open() {
        // As the workbench opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ProduceRecordActivity.class).putExtra("is_show_mac", true);
        return Robolectric.buildActivity(GF_ProduceRecordActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRecordsOfTheLastSevenDays() throws Exception {
        backend.answer("v2/GET/getProductionRecords", "{\"reportCate\":[{\"titleId\":\"m\",\"title\":\"Machine\"},"
                + "{\"titleId\":\"p\",\"title\":\"Product\"},{\"titleId\":\"q\",\"title\":\"Qty\"}],"
                + "\"reportData\":[{\"rId\":\"r1\",\"name\":\"M-01\",\"data\":[{\"value\":\"M-01\"},{\"value\":\"Cap\"},{\"value\":\"120\"}]},"
                + "{\"rId\":\"r2\",\"name\":\"M-02\",\"data\":[{\"value\":\"M-02\"},{\"value\":\"Lid\"},{\"value\":\"80\"}]}]}");

        GF_ProduceRecordActivity activity = open();
        Table<?> table = activity.findViewById(R.id.table);
        awaitMain(() -> table.getTableData().getRowCount() > 0);

        // Header plus M-01 and M-02 gives three rows; Machine, Product and Qty give three columns.
        assertEquals(3, table.getTableData().getRowCount());
        assertEquals(3, table.getTableData().getColumnCount());
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
        // The range counts today: six days back plus today makes seven, e.g. with today the 10th,
        // startTime is the 4th and endTime the 10th.
        Calendar sixDaysAgo = Calendar.getInstance();
        sixDaysAgo.add(Calendar.DAY_OF_YEAR, -6);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String request = backend.request("getProductionRecords");
        // No machine is picked on first load, so machineId is absent, and paging begins at page 1.
        assertTrue(request, request.contains("startTime=" + day.format(sixDaysAgo.getTime()))
                && request.contains("endTime=" + day.format(Calendar.getInstance().getTime()))
                && request.contains("currentPage=1") && !request.contains("machineId="));
    }

    @Test
    public void noCategoriesShowsTheNoDataView() throws Exception {
        // Rows without categories still count as no data: an empty reportCate hides the table even
        // though reportData has a record.
        backend.answer("v2/GET/getProductionRecords", "{\"reportCate\":[],\"reportData\":[{\"rId\":\"r1\",\"name\":\"M-01\"}]}");

        GF_ProduceRecordActivity activity = open();
        awaitMain(() -> activity.findViewById(R.id.table).getVisibility() == View.GONE);

        assertEquals(View.GONE, activity.findViewById(R.id.table).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void typingAWordAndPressingEnterReloadsTheRecordsWithIt() throws Exception {
        backend.answer("v2/GET/getProductionRecords", "{\"reportCate\":[{\"titleId\":\"m\",\"title\":\"Machine\"}],"
                + "\"reportData\":[{\"rId\":\"r1\",\"name\":\"M-01\",\"data\":[{\"value\":\"M-01\"}]},"
                + "{\"rId\":\"r2\",\"name\":\"M-02\",\"data\":[{\"value\":\"M-02\"}]}]}");
        GF_ProduceRecordActivity activity = open();
        Table<?> table = activity.findViewById(R.id.table);
        awaitMain(() -> table.getTableData().getRowCount() > 0);

        // Keys.typeAndEnter types the word into the search box and presses enter, which triggers
        // the reload.
        Keys.typeAndEnter(activity.findViewById(R.id.et_search), "Cap");
        // The reload is recognised by its query parameter productNameOrNoOrSpec carrying the word.
        awaitMain(() -> backend.requests().stream().anyMatch(r -> r.contains("productNameOrNoOrSpec=Cap")));

        // The message lists every logged request, so a failure shows what was sent instead.
        assertTrue(String.join("\n", backend.requests()),
                backend.requests().stream().anyMatch(r -> r.contains("getProductionRecords") && r.contains("productNameOrNoOrSpec=Cap")));
    }

    @Test
    public void aYearRangeEndingLastYearStillOpensTheDatePicker() throws Exception {
        DataCacheUtils.clearCache(); // this test's year range, not one an earlier test cached
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // With last year being, say, 2025, the range answered is [2024,2025], so no year in it
        // reaches the current one.
        backend.answer("v2/GET/getMacUseRateReportYearRange", "[" + (lastYear - 1) + "," + lastYear + "]");
        backend.answer("v2/GET/getProductionRecords", "{\"reportCate\":[],\"reportData\":[]}");
        GF_ProduceRecordActivity activity = open();
        DropItemView time = activity.findViewById(R.id.div_time);

        // The picker opens once the year range has come; it preselects the last seven days.
        awaitMain(() -> {
            // Each try collapses first, so a repeated click opens the drop-down again instead of
            // closing it.
            time.collapse();
            time.performClick();
            // The mask shows while the picker is open, so its visibility signals the picker
            // opened.
            return activity.findViewById(R.id.view_mask).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_mask).getVisibility());
        DataCacheUtils.clearCache(); // nor leave it to later tests
    }

    @Test
    public void loadingMoreAddsTheNextPageOnce() throws Exception {
        // Both pages use the same single category, so the column count stays fixed while rows
        // grow.
        String cate = "\"reportCate\":[{\"titleId\":\"m\",\"title\":\"Machine\"}]";
        backend.answer("v2/GET/getProductionRecords", "{" + cate + ",\"reportData\":["
                + "{\"rId\":\"r1\",\"name\":\"M-01\"},{\"rId\":\"r2\",\"name\":\"M-02\"}]}");
        GF_ProduceRecordActivity activity = open();
        Table<?> table = activity.findViewById(R.id.table);
        // Two records plus the header.
        awaitMain(() -> table.getTableData().getRowCount() == 3);

        // Answered anew with one record, which the next load is expected to receive.
        backend.answer("v2/GET/getProductionRecords", "{" + cate + ",\"reportData\":[{\"rId\":\"r3\",\"name\":\"M-03\"}]}");
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Four rows means r3 was added to the three already there, not that page one was reloaded.
        awaitMain(() -> table.getTableData().getRowCount() == 4);
        assertEquals(4, table.getTableData().getRowCount());
        // The rows the table draws from: page one, then page two once.
        assertEquals(3, ((MyCellFactory) table.getCellFactory()).getTableDataEntity().getReportData().size());
    }
}
