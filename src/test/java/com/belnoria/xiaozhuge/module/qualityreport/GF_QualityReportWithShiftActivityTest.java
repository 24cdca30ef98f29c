/*
 * Opens the by-shift quality report with a fixed table answer and a settings answer whose
 * calculateWay each test chooses, then waits until the table has rows. One test checks the table's
 * size, the month text taken from the answer, the hidden reason filter for way "1", and that the
 * first request asks for page 1 without a date. The other checks that way "0" shows the reason
 * filter.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import backend.StandInBackend;


/**
 * Reports > Quality (code 48), by shift: the quality table of the server's month; the bad-reason
 * filter is offered only when defects are counted per reason (calculate way "0").
 */
@RunWith(RobolectricTestRunner.class)
public class GF_QualityReportWithShiftActivityTest {

    /**
     * Two titles and two data rows, each row holding one value per title.
     */
    private static final String TABLE = "{\"date\":\"2026-11\",\"reportCate\":[{\"titleId\":\"p\",\"title\":\"Product\"},"
            + "{\"titleId\":\"q\",\"title\":\"Pass rate\"}],\"reportData\":[{\"rId\":\"1\",\"name\":\"Housing\","
            + "\"data\":[{\"value\":\"Housing\"},{\"value\":\"98%\"}]},{\"rId\":\"2\",\"name\":\"Cover\",\"data\":[{\"value\":\"Cover\"},{\"value\":\"95%\"}]}]}";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-48");
        Api.clearApi1();
        // The screen's request for dropdown options gets an empty list.
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
        backend.answer("v2/GET/qualityStatementbyShift", TABLE);
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    private GF_QualityReportWithShiftActivity open(String calculateWay) throws InterruptedException {
        // Set per test before the activity is built, since the reason filter depends on it.
        backend.answer("v2/GET/getQualityReportSettings", "{\"calculateWay\":\"" + calculateWay + "\"}");
        GF_QualityReportWithShiftActivity activity = Robolectric.buildActivity(GF_QualityReportWithShiftActivity.class).setup().get();
        Table<?> table = activity.findViewById(R.id.table);
        // The row count turns positive only once the table answer has been applied.
        awaitMain(() -> table.getTableData().getRowCount() > 0);
        return activity;
    }

    @Test
    public void showsTheQualityTableOfTheServersMonth() throws Exception {
        GF_QualityReportWithShiftActivity activity = open("1");
        Table<?> table = activity.findViewById(R.id.table);

        // Three rows for the two data rows sent; two columns for the two titles.
        assertEquals(3, table.getTableData().getRowCount());
        assertEquals(2, table.getTableData().getColumnCount());
        assertEquals("2026-11", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_reason).getVisibility());
        String request = backend.request("qualityStatementbyShift");
        // No date is sent on the first load, yet the date field shows the month from the answer,
        // so the screen takes its month from the server.
        assertTrue(request, request.contains("currentPage=1") && !request.contains("date="));
    }

    @Test
    public void countingPerReasonOffersTheReasonFilter() throws Exception {
        GF_QualityReportWithShiftActivity activity = open("0");

        // With calculateWay "0" the same table answer comes with the reason filter shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reason).getVisibility());
    }
}
