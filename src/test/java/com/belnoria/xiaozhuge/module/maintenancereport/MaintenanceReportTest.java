/*
 * Drives the maintenance report screens for devices and molds through Robolectric, against a local
 * backend that logs each request. openTable opens a details table with a tab's extras and waits
 * until the table has rows. The tests then check the table's size, the shown measure, and the
 * parameters of the request. The last two tests tap time presets on the report screen and count
 * the logged report requests by their selectTime value. The dropdown options answer is set once
 * for every test.
 */
package com.belnoria.xiaozhuge.module.maintenancereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInBackend;


/**
 * Reports > Device maintenance (code 46) and Mold maintenance (code 410): a tab's time presets, and
 * the details table a tab opens ("reportType", "sortType", "timeType" of the tab; time type "0" is
 * the last 30 days).
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceReportTest {

    /**
     * Two title columns and two data rows. A table built from it reports 2 columns and 3 rows, one
     * more row than the data entries.
     */
    private static final String TABLE = "{\"reportCate\":[{\"titleId\":\"n\",\"title\":\"Name\"},{\"titleId\":\"r\",\"title\":\"On time\"}],"
            + "\"reportData\":[{\"rId\":\"1\",\"name\":\"A\",\"data\":[{\"value\":\"A\"},{\"value\":\"90%\"}]},"
            + "{\"rId\":\"2\",\"name\":\"B\",\"data\":[{\"value\":\"B\"},{\"value\":\"75%\"}]}]}";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-46");
        Api.clearApi1();
        // Every test gets an empty dropdown option list, so that request never lacks an answer.
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Every table is opened with time type "0", the last 30 days. The method returns only once the
     * table has at least one row.
     */
    private static <A extends Activity> A openTable(Class<A> screen, String reportType, String sortType) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("reportType", reportType).putExtra("sortType", sortType).putExtra("timeType", "0");
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        Table<?> table = activity.findViewById(R.id.table);
        awaitMain(() -> table.getTableData().getRowCount() > 0);
        return activity;
    }

    /**
     * Returns the logged request whose path contains the given name, as the backend's request
     * method finds it.
     */
    private String request(String path) {
        return backend.request(path);
    }

    @Test
    public void deviceDetailsTableOfTheLast30Days() throws Exception {
        backend.answer("deviceProtect/v2/GET/getDeviceProReportDetail", TABLE);

        Activity activity = openTable(com.belnoria.xiaozhuge.module.maintenancereport.mac.GF_MaintenanceTableActivity.class, "0", "0");

        Table<?> table = activity.findViewById(R.id.table);
        assertEquals(3, table.getTableData().getRowCount());
        assertEquals(2, table.getTableData().getColumnCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
        // Sort type "0" shows the on-time rate as the table's measure.
        assertEquals(activity.getString(R.string.ji_shi_lv), ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        String request = request("getDeviceProReportDetail");
        // The extras come back as reportType and proType: sort type "0" is sent as proType=0. A
        // start and an end time must be present too.
        assertTrue(request, request.contains("reportType=0&proType=0&startTime=") && request.contains("endTime="));
    }

    @Test
    public void moldDetailsTableOfTheLast30Days() throws Exception {
        backend.answer("moldProtect/v2/GET/getMoldProReportDetail", TABLE);

        Activity activity = openTable(com.belnoria.xiaozhuge.module.maintenancereport.mold.GF_MaintenanceTableActivity.class, "0", "0");

        assertEquals(3, ((Table<?>) activity.findViewById(R.id.table)).getTableData().getRowCount());
        // The mold table uses its own path, but the same reportType and proType pairing.
        assertTrue(request("getMoldProReportDetail"), request("getMoldProReportDetail").contains("reportType=0&proType=0"));
    }

    /** The project tab opens it with report type "2" and counts (sort type "1"). */
    @Test
    public void theProjectTabsDetailsAreCounts() throws Exception {
        backend.answer("deviceProtect/v2/GET/getDeviceProReportDetail", TABLE);

        Activity activity = openTable(com.belnoria.xiaozhuge.module.maintenancereport.mac.GF_MaintenanceTableActivity.class, "2", "1");

        assertEquals(activity.getString(R.string.count_qty_text), ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        // Sort type "1" reaches the server as proType=1, next to reportType=2.
        assertTrue(request("getDeviceProReportDetail"), request("getDeviceProReportDetail").contains("reportType=2&proType=1"));
    }

    /** A finger on "One year", then on "Last 30 days", reloads the first tab with each preset. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aFingerOnAPresetReloadsTheReport() throws Exception {
        Activity activity = Robolectric.buildActivity(com.belnoria.xiaozhuge.module.maintenancereport.mac.GF_MaintenanceReportActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The report screen asks for the last 30 days (selectTime=0) on its own, before any tap.
        awaitMain(() -> !reports("selectTime=0").isEmpty());

        Finger.tap(root, activity.getString(R.string.one_year));
        awaitMain(() -> !reports("selectTime=1").isEmpty());
        // Counts the 30-day requests before the second tap, so the tap is proved by one more of
        // them.
        int before = reports("selectTime=0").size();
        Finger.tap(root, activity.getString(R.string.thirty_day));
        awaitMain(() -> reports("selectTime=0").size() > before);

        // "One year" sent exactly one request, for report type 0 (the first tab). The tap back
        // sent exactly one more 30-day request.
        assertEquals(1, reports("selectTime=1").size());
        assertTrue(reports("selectTime=1").get(0).contains("reportType=0"));
        assertEquals(before + 1, reports("selectTime=0").size());
    }

    /** "Custom" closed without a range keeps the custom period out of the next report requests. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aCancelledCustomPeriodIsNotSent() throws Exception {
        Activity activity = Robolectric.buildActivity(com.belnoria.xiaozhuge.module.maintenancereport.mac.GF_MaintenanceReportActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitMain(() -> !reports("selectTime=0").isEmpty());

        // Opens the custom period dialog and cancels it, leaving no range chosen.
        Finger.tap(root, activity.getString(R.string.custom_text));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Tapping the count measure and then "One year" brings on new report requests. The wait
        // ends once the one-year request is logged.
        Finger.tap(root, activity.getString(R.string.count_qty_text));
        Finger.tap(root, activity.getString(R.string.one_year));
        awaitMain(() -> !reports("selectTime=1").isEmpty());

        // No report request may ever carry selectTime=2, which the test takes as the custom
        // period.
        assertEquals(java.util.Collections.emptyList(), reports("selectTime=2"));
    }

    /**
     * Matching "getDeviceProReport?" with its question mark leaves out the
     * getDeviceProReportDetail requests. The result keeps the order of the log.
     */
    private java.util.List<String> reports(String part) {
        return backend.requests().stream().filter(r -> r.contains("getDeviceProReport?") && r.contains(part))
                .collect(java.util.stream.Collectors.toList());
    }
}
