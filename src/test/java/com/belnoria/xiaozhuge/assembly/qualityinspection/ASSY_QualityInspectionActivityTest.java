/*
 * Runs the assembly inspection screen, whose list lives in an ASSY_QualityInspectionFragment,
 * against a backend that answers the task count, an empty first-piece list and one inspection
 * under way. Each test waits for the fragment's view and then for the first-piece request. It then
 * switches tabs with a radio button or a tap on the tab's text, and checks the row content or the
 * intent a row starts. fragment() finds the fragment among the support fragment manager's
 * fragments. waitFor polls for 5000 ms unless a time is given.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndResult;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Quality inspection of an assembly company (Workbench > Quality > Inspection, code 216): no
 * first-piece inspection waiting, then the inspections under way with their inspector and kind,
 * one of them opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_QualityInspectionActivityTest {

    /**
     * Every inspection list path used here shares this GET prefix.
     */
    private static final String BASE = "kq_cnc_product_inspection/v1/assembly/GET/";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption", "[]");
        backend.answer(BASE + "getInspectionTaskQty", "{\"checkingQty\":1}");
        backend.answer(BASE + "getQualityFirstInspectionListPre", "[]");
        // The row passes templateIdId on as qualityInspectionId, and checkType "0" shows the
        // first_quality_inspection label, as asserted below.
        backend.answer(BASE + "getQualityInspectionListIng", "[{\"templateIdId\":\"ai7\",\"productName\":\"Panel\",\"productNo\":\"PN-2\","
                + "\"deviceName\":\"Line 2\",\"planNo\":\"AP-9\",\"recentInspector\":\"Zhao\",\"processName\":\"Final assembly\",\"checkType\":\"0\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theInspectionsUnderWayAfterAnEmptyFirstPieceList() {
        ASSY_QualityInspectionActivity activity = Robolectric.buildActivity(ASSY_QualityInspectionActivity.class).setup().get();
        // The fragment and its view may not exist right after setup, so the test polls until both
        // do.
        assertTrue(waitFor(() -> fragment(activity) != null && fragment(activity).getView() != null));
        View root = fragment(activity).getView();
        RecyclerView list = root.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first-piece list is requested first. The fixed 300 ms pause lets its empty answer
        // bind before the adapter is checked.
        assertTrue(waitFor(() -> backend.requests().stream().anyMatch(r -> r.contains("getQualityFirstInspectionListPre"))));
        waitFor(() -> false, 300);
        assertTrue(adapter.getData().isEmpty());

        // rb_ing switches to the under-way tab, which loads the list answered in setUp.
        root.findViewById(R.id.rb_ing).performClick();
        assertTrue(waitFor(() -> adapter.getData().size() == 1));
        // The layout pass creates the row view, so findViewByPosition returns it.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        View row = list.getLayoutManager().findViewByPosition(0);
        // The row shows product name and product number joined with " | ".
        assertEquals("Panel | PN-2", ((TextView) row.findViewById(R.id.tv_product_attr)).getText().toString());
        assertEquals("Zhao", ((TextView) row.findViewById(R.id.tv_person)).getText().toString());
        assertEquals("Final assembly", ((TextView) row.findViewById(R.id.tv_procedure)).getText().toString());
        assertEquals(activity.getString(R.string.first_quality_inspection), ((TextView) row.findViewById(R.id.tv_inspection)).getText().toString());

        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASSY_QualityInspectionDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("ai7", details.getStringExtra("qualityInspectionId"));
        // Opening from the under-way tab passes checkStatus 2. The default -1 would show the extra
        // was missing.
        assertEquals(2, details.getIntExtra("checkStatus", -1));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void onlyAVoidedFinishedInspectionShowsTheVoidedMark() {
        // A finished inspection with invalid "1" and checkCount 4 is answered only for the
        // finished tab.
        backend.answer(BASE + "getQualityInspectionListEnd", "[{\"templateIdId\":\"ae1\",\"productName\":\"Panel\",\"productNo\":\"PN-2\","
                + "\"checkType\":\"0\",\"checkCount\":4,\"invalid\":\"1\"}]");
        ASSY_QualityInspectionActivity activity = Robolectric.buildActivity(ASSY_QualityInspectionActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> fragment(activity) != null && fragment(activity).getView() != null));
        RecyclerView list = fragment(activity).getView().findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> backend.requests().stream().anyMatch(r -> r.contains("getQualityFirstInspectionListPre"))));

        // The phone-size qualifiers let the tab text be found and tapped the way a user would tap
        // it.
        Finger.tap(window, activity.getString(R.string.in_progress_text));
        assertTrue(waitFor(() -> adapter.getData().size() == 1 && list.getLayoutManager().findViewByPosition(0) != null));
        // The under-way row does not show the voided mark.
        assertFalse(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_waste).isShown());

        Finger.tap(window, activity.getString(R.string.finished));
        // Both lists hold one row, so the instanceof check makes sure the finished answer has
        // replaced the under-way row before the row is read.
        assertTrue(waitFor(() -> adapter.getData().size() == 1 && adapter.getData().get(0) instanceof QualityInspectionListEndResult
                && list.getLayoutManager().findViewByPosition(0) != null));
        View row = list.getLayoutManager().findViewByPosition(0);
        View voided = row.findViewById(R.id.iv_waste);
        // isShown alone can be true for a view with no size, so width and height must also be
        // above zero.
        assertTrue(voided.isShown() && voided.getWidth() > 0 && voided.getHeight() > 0);
        // a finished row never sets its progress bar, so it shows none (not an empty 0 of 4)
        assertFalse(row.findViewById(R.id.progressBar).isShown());
    }

    private static Fragment fragment(ASSY_QualityInspectionActivity activity) {
        // Returns the first matching fragment, or null if it has not been added yet. waitFor
        // relies on that null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ASSY_QualityInspectionFragment) {
                return f;
            }
        }
        return null;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Uses 5000 ms, the time every caller needs except the fixed 300 ms pause.
        return waitFor(condition, 5000);
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        return Wait.until(condition, millis, 20, 20);
    }
}
