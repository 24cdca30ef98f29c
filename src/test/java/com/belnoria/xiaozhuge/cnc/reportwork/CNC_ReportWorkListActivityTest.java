/*
 * Runs the CNC report-work list screen under Robolectric against a StandInBackend that answers
 * entry modes, custom entries and dropdown options, then checks which form fragment lands in
 * fl_content. The first test follows a record choice: a click on rl_record starts the chooser for
 * a result, and the test hands back a record. The form then loads that record's production info
 * into its header list. The other two tests replace the modes answer and check that the quantity
 * form opens and the saved last mode is rewritten to "0". setUp and tearDown call Api.clearApi1
 * and Api.clearCncApi around each test.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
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

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Report work of a CNC company (Workbench > Production > Report work, code 210): the entry modes the
 * server offers pick the quantity-mode form; a production record chosen there loads its header.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_ReportWorkListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-210");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
        // Modes "0" and "2" are offered by default; the last two tests answer this path again with
        // their own list before building the screen.
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getProduceReportEntryMode", "[\"0\",\"2\"]");
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getProduceReportEntryCustom", "[]");
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void aChosenProductionRecordLoadsItsHeader() {
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getMultiJobDetailsProductionInfo", "[{\"productionRecordId\":\"pr1\","
                + "\"macName\":\"Lathe 1\",\"productName\":\"Shaft\",\"processType\":\"Turning\",\"planNo\":\"PL-7\",\"productionStatus\":\"1\",\"taskQty\":50}]");
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getMultiReportRecordOfProduce", "[]");

        // setup() takes the activity through create, start and resume, but the form arrives later,
        // so the test waits for the fragment and its view.
        CNC_ReportWorkListActivity activity = Robolectric.buildActivity(CNC_ReportWorkListActivity.class).setup().get();
        assertTrue(waitFor(() -> form(activity) != null && form(activity).getView() != null));
        Fragment form = form(activity);
        // two modes offered: the mode switch shows, the saved quantity mode stays
        assertEquals(View.VISIBLE, activity.findViewById(R.id.div_mode).getVisibility());
        assertTrue(form instanceof CNC_ReportWorkListFragment);
        TextView total = form.getView().findViewById(R.id.tv_total_count);
        // With no record chosen, the total count is formatted with "0".
        assertEquals(activity.getString(R.string.total_count_tiao_format, "0"), total.getText().toString());

        form.getView().findViewById(R.id.rl_record).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CNC_ChooseProductionRecordActivity.class.getName(), chooser.getComponent().getClassName());
        // The default passed here is true, so the check passes only if the screen itself put
        // isMultiChoose false, asking for a single record.
        assertEquals(false, chooser.getBooleanExtra("isMultiChoose", true));

        CNC_ReportTaskRecordEntity record = new CNC_ReportTaskRecordEntity();
        record.setProductionRecordId("pr1");
        // The returned record needs only its id; the header content comes from the
        // getMultiJobDetailsProductionInfo answer set above.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("recordData", record));
        RecyclerView header = form.getView().findViewById(R.id.av_header);
        // One production info entry gives one header row, and the total count becomes "1".
        assertTrue(waitFor(() -> ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData().size() == 1));
        assertEquals(activity.getString(R.string.total_count_tiao_format, "1"), total.getText().toString());
        // measure(0, 0) passes unspecified specs; together with layout it makes the RecyclerView
        // create and bind its rows, so position 0 has a view.
        header.measure(0, 0);
        header.layout(0, 0, 1080, 1000);
        View row = header.getLayoutManager().findViewByPosition(0);
        // The title joins macName, productName, processType and planNo with "/", and
        // productionStatus "1" shows as the produce_now string.
        assertEquals("Lathe 1/Shaft/Turning/PL-7", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.produce_now), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The header request carries the chosen record's id.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getMultiJobDetailsProductionInfo?") && r.contains("pr1")));
    }

    @Test
    public void withNoModeOfferedTheQuantityModeIsForced() {
        // The saved last mode is "2" and the mode list is empty: the screen still opens the
        // quantity form, and the saved mode becomes "0".
        UserUtils.setLastReportWordMode("2");
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getProduceReportEntryMode", "[]");

        CNC_ReportWorkListActivity activity = Robolectric.buildActivity(CNC_ReportWorkListActivity.class).setup().get();
        assertTrue(waitFor(() -> form(activity) != null));
        assertTrue(form(activity).getClass().getName(), form(activity) instanceof CNC_ReportWorkListFragment);
        assertEquals("0", UserUtils.getLastReportWordMode());
    }

    @Test
    public void onlyUnknownModesOfferedOpenTheQuantityMode() {
        UserUtils.setLastReportWordMode("2");
        // The test name treats "7" as an unknown mode; the result must match the empty-list case.
        backend.answer("highnet_cnc_produce_task/v1/cnc/GET/getProduceReportEntryMode", "[\"7\"]");

        CNC_ReportWorkListActivity activity = Robolectric.buildActivity(CNC_ReportWorkListActivity.class).setup().get();
        assertTrue(waitFor(() -> form(activity) != null));
        assertTrue(form(activity).getClass().getName(), form(activity) instanceof CNC_ReportWorkListFragment);
        assertEquals("0", UserUtils.getLastReportWordMode());
    }

    private static Fragment form(CNC_ReportWorkListActivity activity) {
        // The current form is whatever fragment fl_content holds, or null until the screen adds
        // one.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Returns the condition's last value instead of failing, so callers wrap it in assertTrue.
        return Wait.until(condition, 5000, 20, 20);
    }
}
