/*
 * Tests of the by-shift and by-month utilisation screens, each of which fills a Table from the
 * server's reportCate and reportData. The counts below show one column per category, plus one
 * header row and one row per data entry: 1 data row gives 2 rows, 2 give 3, and 0 give 1. setUp
 * answers the dropdown and year-range requests as well as preparing the backend, and each test
 * registers its own report answer. The tests also check the request parameters, the no-data view
 * for an empty category list, and that an empty row list raises no RxJava error.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import backend.StandInBackend;


/**
 * Reports > Utilisation (code 42), by shift (for the day the server reports when none was picked)
 * and by month: a table row per machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UseRateReportTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-42");
        Api.clearApi1();
        // An empty dropdown list and a single year, 2026.
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
        backend.answer("v2/GET/getMacUseRateReportYearRange", "[2026]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Same polling settings for every wait in this class.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void showsTheShiftRatesOfTheServersDay() throws Exception {
        // Three categories make 3 columns; one data row plus the header makes 2 rows.
        backend.answer("v3/GET/listMachineUseRateByShift", "{\"date\":\"2026-12-13\",\"reportCate\":[{\"titleId\":\"n\",\"title\":\"Machine\"},"
                + "{\"titleId\":\"s1\",\"title\":\"Day\"},{\"titleId\":\"s2\",\"title\":\"Night\"}],"
                + "\"reportData\":[{\"rId\":\"m1\",\"name\":\"Press 1\",\"data\":[{\"value\":\"Press 1\"},{\"value\":\"92%\"},{\"value\":\"71%\"}]}]}");

        // As the utilisation report opens it (rank type of its list).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_UseRateWithShiftActivity.class).putExtra("device_rate_tag", "1");
        // The intent carries device_rate_tag "1", as the utilisation list passes it.
        GF_UseRateWithShiftActivity activity = Robolectric.buildActivity(GF_UseRateWithShiftActivity.class, intent).setup().get();
        Table<?> table = activity.findViewById(R.id.table);
        awaitMain(() -> table.getTableData().getRowCount() > 0);

        assertEquals(2, table.getTableData().getRowCount());
        assertEquals(3, table.getTableData().getColumnCount());
        // No day was picked, so the date shown is the one in the answer.
        assertEquals("2026-12-13", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
        String request = backend.request("listMachineUseRateByShift");
        // Neither date nor machineId is sent, which leaves the choice of day to the server.
        assertTrue(request, !request.contains("date=") && !request.contains("machineId="));
    }

    /**
     * Opens the month screen with the same extra, which the three month tests share.
     */
    private GF_UseRateWithMonthActivity openMonth() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_UseRateWithMonthActivity.class).putExtra("device_rate_tag", "1");
        return Robolectric.buildActivity(GF_UseRateWithMonthActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDailyRatesOfThisMonth() throws Exception {
        // Two data rows, the second an Average row with avgValue and maxValue, give the header
        // plus 2, so 3 rows.
        backend.answer("v2/GET/listMachineUseRateByMonthOfDay", "{\"date\":\"2026-11\",\"reportCate\":[{\"titleId\":\"n\",\"title\":\"Machine\"},"
                + "{\"titleId\":\"d1\",\"title\":\"1\"},{\"titleId\":\"d2\",\"title\":\"2\"}],"
                + "\"reportData\":[{\"rId\":\"m1\",\"name\":\"Press 1\",\"data\":[{\"value\":\"82%\"},{\"value\":\"80%\"},{\"value\":\"85%\"}]},"
                + "{\"rId\":\"avg\",\"name\":\"Average\",\"avgValue\":82.5,\"maxValue\":85,\"data\":[{\"value\":\"82%\"},{\"value\":\"80%\"},{\"value\":\"85%\"}]}]}");

        GF_UseRateWithMonthActivity activity = openMonth();
        Table<?> table = activity.findViewById(R.id.table);
        awaitMain(() -> table.getTableData().getRowCount() > 0);

        assertEquals(3, table.getTableData().getRowCount());
        assertEquals(3, table.getTableData().getColumnCount());
        String request = backend.request("listMachineUseRateByMonthOfDay");
        // This month unless another is picked.
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.getDefault()).format(new java.util.Date());
        // The expected month uses the same yyyy-MM pattern and default locale as the request, so
        // it matches the current month.
        assertTrue(request, request.contains("date=" + month) && request.contains("selectType=1"));
    }

    @Test
    public void noCategoriesShowsTheNoDataView() throws Exception {
        backend.answer("v2/GET/listMachineUseRateByMonthOfDay", "{\"reportCate\":[],\"reportData\":[]}");

        GF_UseRateWithMonthActivity activity = openMonth();
        // An empty category list hides the table, so the wait ends when it goes.
        awaitMain(() -> activity.findViewById(R.id.table).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.table).getVisibility());
        View toast = ShadowToast.getLatestToast().getView();
        // The toast's view is either the TextView itself or a layout holding android.R.id.message.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        // The toast must give the no_data text.
        assertEquals(activity.getString(R.string.no_data), message.getText().toString());
    }

    @Test
    public void categoriesWithoutRowsShowAnEmptyTable() throws Exception {
        // Two categories and no data rows: 2 columns and just the header row.
        backend.answer("v2/GET/listMachineUseRateByMonthOfDay", "{\"date\":\"2026-11\",\"reportCate\":[{\"titleId\":\"n\",\"title\":\"Machine\"},"
                + "{\"titleId\":\"d1\",\"title\":\"1\"}],\"reportData\":[]}");

        List<Throwable> crashes = new ArrayList<>();
        // Installed before the activity is built, so errors raised while it loads are gathered
        // here and do not escape.
        RxJavaPlugins.setErrorHandler(crashes::add); // on a device these end the app
        GF_UseRateWithMonthActivity activity;
        Table<?> table;
        try {
            activity = openMonth();
            table = activity.findViewById(R.id.table);
            awaitMain(() -> table.getTableData().getRowCount() > 0);
            // Drains queued main-thread work while the handler is still installed, so late errors
            // are caught too.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally so the handler does not carry over into other tests, even when the
            // wait throws.
            RxJavaPlugins.reset();
        }

        // On failure, the message lists the gathered errors.
        assertTrue(crashes.toString(), crashes.isEmpty());
        // Only the header row, yet the table stays visible and the no-data view stays hidden.
        assertEquals(1, table.getTableData().getRowCount());
        assertEquals(2, table.getTableData().getColumnCount());
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
    }
}
