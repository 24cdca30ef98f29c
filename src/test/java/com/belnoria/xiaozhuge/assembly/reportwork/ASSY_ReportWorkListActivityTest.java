package com.belnoria.xiaozhuge.assembly.reportwork;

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
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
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
 * Report work of an assembly company (Workbench > Production > Report work, code 210): the saved
 * quantity mode is no longer offered, so the first mode the server offers (weight) takes its place;
 * a production record chosen there loads its header.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_ReportWorkListActivityTest {

    /**
     * Prefix of the produce task endpoints; the mode, record and process answers all go under it.
     */
    private static final String TASK = "highnet_cnc_produce_task/v1/assembly/GET/";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-210");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
        // Offers modes "1" and "2" but no "0". The first test expects "1" to be chosen.
        backend.answer(TASK + "getProduceReportEntryMode", "[\"1\",\"2\"]");
        backend.answer(TASK + "getProduceReportEntryCustom", "[]");
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption", "[]");
        backend.answer(TASK + "listProcessByTaskNo", "[]");
        // One record whose fields the header row joins into its title. Its productionStatus "2"
        // shows as finished.
        backend.answer(TASK + "getMultiJobDetailsProductionInfo", "[{\"productionRecordId\":\"ar1\",\"macName\":\"Line 1\","
                + "\"productName\":\"Controller\",\"processType\":\"Assembly\",\"planNo\":\"AP-1\",\"productionStatus\":\"2\"}]");
        backend.answer(TASK + "getMultiReportRecordOfProduce", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @Test
    public void theFirstOfferedModeReplacesAModeNoLongerOffered() {
        ASSY_ReportWorkListActivity activity = Robolectric.buildActivity(ASSY_ReportWorkListActivity.class).setup().get();
        // Waits until the fragment exists and its view is built, because the form shown follows
        // the server's mode answer.
        assertTrue(waitFor(() -> form(activity) != null && form(activity).getView() != null));
        Fragment form = form(activity);
        assertTrue(form.getClass().getName(), form instanceof ASSY_ReportWorkWeightModeFragment);
        // The stored mode is replaced by the mode now shown.
        assertEquals("1", UserUtils.getLastReportWordMode());
        // div_mode is visible here, with two modes offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.div_mode).getVisibility());

        form.getView().findViewById(R.id.rl_record).performClick();
        // The picker is started for a result, and its intent is kept so the answer can be
        // delivered to it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ASSY_ChooseProductionRecordActivity.class.getName(), chooser.getComponent().getClassName());

        ASSY_ReportTaskRecordEntity record = new ASSY_ReportTaskRecordEntity();
        record.setProductionRecordId("ar1");
        record.setTaskNumber("AT-5");
        // Hands back record ar1 with task number AT-5 as the picker's RESULT_OK, under recordData.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("recordData", record));
        RecyclerView header = form.getView().findViewById(R.id.av_header);
        // The header adapter holds the one record listed in the server's info answer.
        assertTrue(waitFor(() -> ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData().size() == 1));
        assertEquals(activity.getString(R.string.total_count_tiao_format, "1"),
                ((TextView) form.getView().findViewById(R.id.tv_total_count)).getText().toString());
        // The list is measured and laid out by hand so the layout manager has a view for position
        // 0.
        header.measure(0, 0);
        header.layout(0, 0, 1080, 1000);
        View row = header.getLayoutManager().findViewByPosition(0);
        // The title is the machine, product, process type and plan number joined by slashes.
        assertEquals("Line 1/Controller/Assembly/AP-1", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.finished), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The chosen record's task number, AT-5, is sent to listProcessByTaskNo.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("listProcessByTaskNo?") && r.contains("AT-5")));
    }

    @Test
    public void theQuantityModeOpensWithItsFirstDetail() {
        // Here "0" comes first among the offered modes, so the quantity fragment opens with its
        // first detail label numbered 1.
        backend.answer(TASK + "getProduceReportEntryMode", "[\"0\",\"1\",\"2\"]");
        ASSY_ReportWorkListActivity activity = Robolectric.buildActivity(ASSY_ReportWorkListActivity.class).setup().get();
        assertTrue(waitFor(() -> form(activity) != null && form(activity).getView() != null));
        Fragment form = form(activity);
        assertTrue(form.getClass().getName(), form instanceof ASSY_ReportWorkListFragment);
        assertEquals(String.format(activity.getString(R.string.report_work_detail_format), 1),
                ((TextView) form.getView().findViewById(R.id.tv_report_detail_label)).getText().toString());
    }

    @Test
    public void onlyUnknownModesOfferedOpenTheQuantityMode() {
        // The stored mode is "2" while the server offers only "7". The screen opens the quantity
        // form and stores "0".
        UserUtils.setLastReportWordMode("2");
        backend.answer(TASK + "getProduceReportEntryMode", "[\"7\"]");
        ASSY_ReportWorkListActivity activity = Robolectric.buildActivity(ASSY_ReportWorkListActivity.class).setup().get();
        assertTrue(waitFor(() -> form(activity) != null));
        assertTrue(form(activity).getClass().getName(), form(activity) instanceof ASSY_ReportWorkListFragment);
        assertEquals("0", UserUtils.getLastReportWordMode());
    }

    /**
     * The fragment in fl_content is the form shown for the current mode.
     */
    private static Fragment form(ASSY_ReportWorkListActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * Returns true once the condition holds, or false after 5000 ms; callers assert the result.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
