/*
 * Covers the device and mold repair report screens against the backend: the detail list of one
 * table cell, and the duration table for a 7-day and a one-year period. firstRow launches either
 * detail screen with the same cell extras, waits until its adapter holds data, lays the list out
 * and returns the first row. openDurationTable answers the dropdown and list calls, launches the
 * device table for a given period and waits until the table has rows. day computes from today the
 * dates the checks expect.
 */
package com.belnoria.xiaozhuge.module.fixreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;


/**
 * Reports > Device repair (code 45) and Mold repair (code 49): a tab's details open a table over
 * the tab's period (by day, or by month for the one-year period), and a cell of that table opens the
 * repairs behind it (reportType, timeType, fixId, fixTime of the cell).
 */
@RunWith(RobolectricTestRunner.class)
public class FixReportTest {

    /**
     * One repair as the detail calls return it; %s takes the machine or mold name, so one template
     * serves both screens.
     */
    private static final String REPAIRS = "[{\"name\":\"%s\",\"fixPerson\":\"Wu\",\"fixTime\":\"2026-11\",\"timeLength\":\"2h\","
            + "\"problemType\":\"Hydraulic\",\"fixResult\":\"Fixed\",\"describe\":\"Leaking seal\"}]";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-45");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Delegates to Wait.tries with the limits given; nothing is returned, so a timeout shows
        // only through the checks that follow.
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Both detail activities use the same ids for the list and the row views, which lets one
     * generic method serve them.
     */
    private static <A extends Activity> View firstRow(Class<A> screen) throws InterruptedException {
        // The cell's extras are report type 1, time type 0, fix id q3 and its fix time; the
        // request check finds them as reportType, timeType, fixId and time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("reportType", "1")
                .putExtra("timeType", "0").putExtra("fixId", "q3").putExtra("fixTime", "2026-11");
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // Measuring and laying out the list creates its row views; findViewByPosition returns null
        // before that.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceRepairsOfACell() throws Exception {
        backend.answer("deviceFix/v2/GET/getDeviceFixReportDetail", String.format(REPAIRS, "Press 8"));

        View row = firstRow(com.belnoria.xiaozhuge.module.fixreport.mac.GF_FixTableInfoActivity.class);

        assertEquals("Press 8", text(row, R.id.tv_mac_name));
        assertEquals("Wu", text(row, R.id.tv_person));
        assertEquals("2h", text(row, R.id.tv_duration));
        assertEquals("Leaking seal", text(row, R.id.tv_fault_desc));
        String request = backend.request("getDeviceFixReportDetail");
        // The fixTime extra is sent as the time parameter, in the order reportType, fixId, time,
        // timeType.
        assertTrue(request, request.contains("reportType=1&fixId=q3&time=2026-11&timeType=0"));
    }

    @Test
    public void moldRepairsOfACell() throws Exception {
        backend.answer("moldFix/v2/GET/getMoldFixReportDetail", String.format(REPAIRS, "Mold A"));

        View row = firstRow(com.belnoria.xiaozhuge.module.fixreport.mold.GF_FixTableInfoActivity.class);

        assertEquals("Mold A", text(row, R.id.tv_mac_name));
        assertEquals("Fixed", text(row, R.id.tv_fix_result));
        // The mold screen sends the same cell's fixId to its own path.
        assertTrue(backend.request("getMoldFixReportDetail"), backend.request("getMoldFixReportDetail").contains("fixId=q3"));
    }

    /**
     * Two columns and one data row; the table reports 2 rows for it, as the 7-day test asserts.
     */
    private static final String TABLE = "{\"reportCate\":[{\"titleId\":\"n\",\"title\":\"Machine\"},{\"titleId\":\"d\",\"title\":\"Hours\"}],"
            + "\"reportData\":[{\"rId\":\"1\",\"name\":\"Press 8\",\"data\":[{\"value\":\"Press 8\"},{\"value\":\"6\"}]}]}";

    /** As the repair-duration tab opens it for its period ("0": 7 days, "2": one year), for durations. */
    private com.belnoria.xiaozhuge.module.fixreport.mac.GF_FixTableActivity openDurationTable(String period) throws InterruptedException {
        // The dropdown call is given an empty answer; only the list answer shapes the table.
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
        backend.answer("deviceFix/v2/GET/getDeviceFixReportList", TABLE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.belnoria.xiaozhuge.module.fixreport.mac.GF_FixTableActivity.class)
                .putExtra("reportType", "0").putExtra("fixType", "0").putExtra("timeType", period);
        com.belnoria.xiaozhuge.module.fixreport.mac.GF_FixTableActivity activity =
                Robolectric.buildActivity(com.belnoria.xiaozhuge.module.fixreport.mac.GF_FixTableActivity.class, intent).setup().get();
        com.belnoria.table.Table<?> table = activity.findViewById(R.id.table);
        // The table fills after the response is bound, so the wait holds until it has any row.
        awaitMain(() -> table.getTableData().getRowCount() > 0);
        return activity;
    }

    /**
     * Returns today minus daysBack days in the given pattern. day(6) is the first day of a 7-day
     * window that ends today: if today is day 14 of a month, it gives day 8, and days 8 to 14 are
     * seven.
     */
    private static String day(int daysBack, String pattern) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -daysBack);
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void theDurationTableCoversTheLast7DaysByDay() throws Exception {
        Activity activity = openDurationTable("0");

        // The title joins the duration text and its unit label in parentheses.
        assertEquals(activity.getString(R.string.fix_duration_text) + "(" + activity.getString(R.string.duration_label) + ")",
                ((me.zhouzhuo810.magpiex.ui.widget.TitleBar) activity.findViewById(R.id.title_bar)).getTvTitle().getText().toString());
        assertEquals(day(6, "yyyy-MM-dd"), text(activity.getWindow().getDecorView(), R.id.tv_start_time));
        assertEquals(2, ((com.belnoria.table.Table<?>) activity.findViewById(R.id.table)).getTableData().getRowCount());
        String request = backend.request("getDeviceFixReportList");
        // The period extra 0 goes out as timeType=1 with a day start; the slashes of yyyy/MM/dd
        // are URL-encoded as %2F.
        assertTrue(request, request.contains("reportType=0") && request.contains("fixType=0&timeType=1&startTime=" + day(6, "yyyy/MM/dd").replace("/", "%2F")));
    }

    @Test
    public void theOneYearPeriodIsCountedByMonth() throws Exception {
        Activity activity = openDurationTable("2");

        java.util.Calendar start = java.util.Calendar.getInstance();
        // Eleven months back plus the current month make twelve: in month 11 the start is month 12
        // of the year before.
        start.add(java.util.Calendar.MONTH, -11);
        String startMonth = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.getDefault()).format(start.getTime());
        assertEquals(startMonth, text(activity.getWindow().getDecorView(), R.id.tv_start_time));
        String request = backend.request("getDeviceFixReportList");
        // The period extra 2 goes out as timeType=0, with the month start yyyy-MM sent as
        // yyyy%2FMM.
        assertTrue(request, request.contains("timeType=0&startTime=" + startMonth.replace("-", "%2F")));
    }
}
