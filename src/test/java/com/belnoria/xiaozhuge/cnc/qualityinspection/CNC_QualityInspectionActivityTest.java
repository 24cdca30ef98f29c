/*
 * Checks the CNC quality inspection screen, whose fragment in fl_content holds the tab buttons and
 * the list. setUp answers the tab counts, the pending first-piece list and the dropdown options.
 * One test reads two rows, one with a colour and one without, checks which tab counts show, and
 * opens an inspection. The other picks an inspect type in the title-bar filter on the done tab,
 * switches away and back so the inspectors reload, and expects a new filter pop-up with the same
 * type still checked.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Quality inspection of a CNC company (Workbench > Quality > Inspection, code 216): the first-piece
 * inspections waiting, the counts of the other tabs, and a row opening the inspection.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_QualityInspectionActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-216");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption", "[]");
        // The counts are 2 for first-piece and 3 for flow inspections; only the badge of the tab
        // not in view is expected to show.
        backend.answer("kq_cnc_product_inspection/v1/cnc/GET/getInspectionTaskQty", "{\"preFirstCheckQty\":2,\"preCheckQty\":3}");
        // The second row has no productColour and no planCheckTime, so the row text without a
        // colour is covered.
        backend.answer("kq_cnc_product_inspection/v1/cnc/GET/getQualityFirstInspectionListPre", "["
                + "{\"templateIdId\":\"qi1\",\"productName\":\"Cap\",\"productNo\":\"P01\",\"productColour\":\"Red\",\"deviceName\":\"Lathe 1\",\"planNo\":\"PL-3\",\"planCheckTime\":\"2026-12-14 10:00\"},"
                + "{\"templateIdId\":\"qi2\",\"productName\":\"Shaft\",\"productNo\":\"S-1\",\"deviceName\":\"Lathe 2\",\"planNo\":\"PL-4\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void listsTheFirstPieceInspectionsAndOpensOne() {
        CNC_QualityInspectionActivity activity = Robolectric.buildActivity(CNC_QualityInspectionActivity.class).setup().get();
        assertTrue(waitFor(() -> list(activity) != null));
        RecyclerView list = list(activity);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        // the colour, when there is one, goes before the product
        assertEquals("[Red]Cap | P01", ((TextView) first.findViewById(R.id.tv_product_attr)).getText().toString());
        // With no colour, the text is just name and number, "Shaft | S-1", with no bracket part.
        assertEquals("Shaft | S-1", ((TextView) second.findViewById(R.id.tv_product_attr)).getText().toString());
        assertEquals("Lathe 1", ((TextView) first.findViewById(R.id.tv_mac_name)).getText().toString());
        // tv_task_no shows the planNo, here "PL-4".
        assertEquals("PL-4", ((TextView) second.findViewById(R.id.tv_task_no)).getText().toString());
        // the flow-inspection tab shows its count; the open first-piece tab does not
        View fragmentView = fragment(activity).getView();
        // The pre badge is filled after the counts arrive, so the test waits for it to show.
        assertTrue(waitFor(() -> fragmentView.findViewById(R.id.mkv_pre).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, fragmentView.findViewById(R.id.mkv_first).getVisibility());

        second.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_QualityInspectionDetailActivity.class.getName(), details.getComponent().getClassName());
        // The row's templateIdId becomes the qualityInspectionId extra, and checkStatus is 0 for a
        // first-piece row; the -1 default would show that the extra was missing.
        assertEquals("qi2", details.getStringExtra("qualityInspectionId"));
        assertEquals(0, details.getIntExtra("checkStatus", -1));
    }

    @Test
    public void aPickedInspectTypeStaysShownWhenTheInspectorsReload() {
        // The inspector list is answered before launch, so the done tab gets a reply when it
        // loads.
        backend.answer("kq_cnc_product_inspection/v1/cnc/GET/getInspectPersons", "[{\"pid\":\"u1\",\"name\":\"Lin\"}]");
        CNC_QualityInspectionActivity activity = Robolectric.buildActivity(CNC_QualityInspectionActivity.class).setup().get();
        assertTrue(waitFor(() -> list(activity) != null));
        View tabs = fragment(activity).getView();
        tabs.findViewById(R.id.rb_end).performClick();
        assertTrue(waitFor(() -> backend.requests().toString().contains("getInspectPersons")));
        TitleBar titleBar = activity.findViewById(R.id.titleBar);
        titleBar.getLlRight().performClick();
        // The first tap on the right side of the title bar opens the filter pop-up, where the
        // first-piece type is picked.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.rb_first).performClick();
        pop.dismiss();
        // The second tap comes after dismiss, and the 300 ms pause lets it and the pick settle.
        titleBar.getLlRight().performClick();
        Wait.until(() -> false, 300, 20, 20);

        // back to the done tab: its list keeps the first-piece filter, the inspectors load again
        // and the filter is rebuilt
        int loads = count(backend.requests().toString(), "getInspectPersons");
        tabs.findViewById(R.id.rb_first).performClick();
        tabs.findViewById(R.id.rb_end).performClick();
        assertTrue(waitFor(() -> count(backend.requests().toString(), "getInspectPersons") > loads));
        // Waits a full second so the rebuilt filter is in place before it is opened.
        Wait.until(() -> false, 1000, 50, 20);
        titleBar.getLlRight().performClick();
        PopupWindow rebuilt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A different PopupWindow instance shows that the filter was rebuilt rather than reused,
        // yet rb_first must still be checked.
        assertTrue(rebuilt != pop);
        assertEquals(R.id.rb_first, ((RadioGroup) rebuilt.getContentView().findViewById(R.id.rg_types)).getCheckedRadioButtonId());
    }

    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // occurrences: "a X b X" gives three pieces and a count of two.
        return text.split(part, -1).length - 1;
    }

    private static Fragment fragment(CNC_QualityInspectionActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static RecyclerView list(CNC_QualityInspectionActivity activity) {
        Fragment fragment = fragment(activity);
        // Returns null until the fragment and its view exist, so callers poll on it.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rv);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Polls through Wait.until for up to five seconds.
        return Wait.until(condition, 5000, 20, 20);
    }
}
