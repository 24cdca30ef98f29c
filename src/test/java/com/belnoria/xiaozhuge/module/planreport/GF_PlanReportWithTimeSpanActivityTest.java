package com.belnoria.xiaozhuge.module.planreport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Reports > Plan > by time span: the report table, filtered by product, reason and a date range
 * picked in a calendar that spans the years with data.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_PlanReportWithTimeSpanActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        DataCacheUtils.clearCache(); // the year range is this test's answer
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        DataCacheUtils.clearCache();
    }

    /** With data up to this year, the date filter opens on today. */
    @Test
    public void theDateFilterOpensOnTodayWhenTheDataReachesThisYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The calendar spans January to now once the years arrive.
        assertTrue(dateFilterOpensAgain(year, Calendar.getInstance().get(Calendar.MONTH) + 1));
    }

    /** With data ending last year, today can't be selected, and the date filter still opens. */
    @Test
    public void theDateFilterOpensWhenTheDataEndsLastYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(dateFilterOpensAgain(year - 1, 12));
    }

    private boolean dateFilterOpensAgain(int lastYear, int months) {
        backend.answer("v2/GET/getMacUseRateReportYearRange", "[" + lastYear + "]");

        GF_PlanReportWithTimeSpanActivity activity = Robolectric.setupActivity(GF_PlanReportWithTimeSpanActivity.class);
        activity.findViewById(R.id.ll_year).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView calendar = popup.getContentView().findViewById(R.id.calendar_view);
        popup.dismiss();
        // The calendar first spans the last year, then the years that arrive.
        assertTrue(waitFor(() -> calendar.getAdapter().getCount() == months));

        activity.findViewById(R.id.ll_year).performClick();
        return popup.isShowing();
    }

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
