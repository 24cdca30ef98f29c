/*
 * Opens the OEE month report the way the year report would, with year, month, data type, title and
 * OEE type extras, against StandInBackend. The test checks that the daily rows, the month label
 * and the request query all follow from those extras. It waits until the adapter has data, then
 * lays the list out by hand so row views exist before they are read.
 */
package com.belnoria.xiaozhuge.module.oeereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;


/** Reports > OEE (code 47), a month of the year report: the OEE of each day. */
@RunWith(RobolectricTestRunner.class)
public class GF_OEEMonthReportActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-47");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void showsTheDaysOfTheChosenMonth() throws Exception {
        // Two days are answered, so position 1 below is the second day with its own average.
        backend.answer("v2/GET/countOEEReportMonthDataDetail", "[{\"day\":\"03-01\",\"avgValue\":\"71.2%\",\"shiftRate\":[]},"
                + "{\"day\":\"03-02\",\"avgValue\":\"68.0%\",\"shiftRate\":[]}]");

        // As the year report opens it for March 2026 (no stop reason).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_OEEMonthReportActivity.class)
                .putExtra("year", "2026").putExtra("month", "3").putExtra("dataType", "1")
                .putExtra("title", "Availability").putExtra("oeeType", "0");
        GF_OEEMonthReportActivity activity = Robolectric.buildActivity(GF_OEEMonthReportActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waits on the adapter's data rather than on child views, since the list holds no views
        // until it is laid out below.
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals("Availability", ((TitleBar) activity.findViewById(R.id.title_bar)).getTvTitle().getText().toString());
        // The month label is the month extra followed by the localized month word; with "3" the
        // label is 3 plus that word.
        assertEquals("3" + activity.getString(R.string.pickerview_month),
                ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
        // findViewByPosition only finds views created by the layout above; before it, this would
        // be null.
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("03-02", ((TextView) second.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("68.0%", ((TextView) second.findViewById(R.id.tv_avg)).getText().toString());
        String request = backend.request("countOEEReportMonthDataDetail");
        // Year 2026 and month "3" must become date=2026-03, the month padded to two digits,
        // between dataType and oeeType.
        assertTrue(request, request.contains("dataType=1&date=2026-03&oeeType=0"));
    }
}
