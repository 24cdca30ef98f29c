/*
 * Checks that the report work details screen, opened with a record id, shows one row for each
 * defect in the record the test backend returns; setUp and tearDown start and stop the backend and
 * clear Api around each test.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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

import backend.StandInBackend;


/** A report work record's details (report list > a record, quantity mode): its defect rows. */
@RunWith(RobolectricTestRunner.class)
public class GF_ReportWorkDetailsActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-22");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void everyDefectShowsItsRow() throws Exception {
        StringBuilder bad = new StringBuilder();
        // Six defects, b1 to b6, each with a count equal to its index, so i=3 gives
        // {"badReason":"Flash 3","badReasonId":"b3","count":3}.
        for (int i = 1; i <= 6; i++) {
            bad.append(i > 1 ? "," : "").append("{\"badReason\":\"Flash ").append(i).append("\",\"badReasonId\":\"b").append(i)
                    .append("\",\"count\":").append(i).append("}");
        }
        // The defects sit in badData inside the record's details, next to checkStatus and
        // qtyEligible.
        backend.answer("v3/GET/getEmploymentRecordsDetails", "{\"checkStatus\":0,\"qtyEligible\":\"90\",\"badData\":[" + bad + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_ReportWorkDetailsActivity.class).putExtra("recordId", "R-5");
        GF_ReportWorkDetailsActivity activity = Robolectric.buildActivity(GF_ReportWorkDetailsActivity.class, intent).setup().get();

        RecyclerView rows = activity.findViewById(R.id.rv_bad);
        Wait.tries(() -> rows.getAdapter().getItemCount() >= 6, 100, 50, 50);
        assertEquals(6, rows.getAdapter().getItemCount());
        // Matching the child count shows every row was laid out, not only counted by the adapter.
        assertEquals(6, rows.getChildCount());
    }
}
