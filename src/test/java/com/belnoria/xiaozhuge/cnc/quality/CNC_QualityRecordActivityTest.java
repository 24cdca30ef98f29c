/*
 * Checks the CNC quality record list against a StandInBackend. The list path answers with a paged
 * object whose dataArray holds the records. One test reads the first row's product, reason,
 * machine and defect count and checks that page 1 was requested; a row tap then opens the details
 * screen with that record's rejectsId. The other test gives an empty page and expects the no-data
 * toast and an empty adapter.
 */
package com.belnoria.xiaozhuge.cnc.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Quality records of a CNC company (Workbench > Quality, code 23): the defect records the server lists. */
@RunWith(RobolectricTestRunner.class)
public class CNC_QualityRecordActivityTest {

    private static final String LIST = "highnet_cnc_produce_task/v1/cnc/GET/getQualityList";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-23");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
        // The dropdown options are answered with an empty list, so that load gets a reply in both
        // tests.
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void listsTheDefectRecordsAndOpensOne() {
        // The second record leaves out processType and entryTime and adds remarks, so rows with
        // missing fields are bound too.
        backend.answer(LIST, "{\"currentPage\":\"1\",\"generalPage\":\"1\",\"dataArray\":["
                + "{\"rejectsId\":\"r1\",\"productName\":\"Shaft\",\"rejectsReason\":\"Burr\",\"machineName\":\"Lathe 1\",\"rejectsNumber\":\"4\",\"processType\":\"Turning\",\"entryTime\":\"2026-12-14 09:10\"},"
                + "{\"rejectsId\":\"r2\",\"productName\":\"Flange\",\"rejectsReason\":\"Scratch\",\"machineName\":\"Mill 2\",\"rejectsNumber\":\"1\",\"remarks\":\"re-polish\"}]}");

        CNC_QualityRecordActivity activity = Robolectric.buildActivity(CNC_QualityRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        list.measure(0, 0);
        // The 4000-pixel height leaves room for both rows to be laid out.
        list.layout(0, 0, 1080, 4000);

        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Shaft", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("Burr", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
        assertEquals("Lathe 1", ((TextView) row.findViewById(R.id.tv_mac)).getText().toString());
        // rejectsNumber "4" is shown as is in the defect count view.
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_bad_qty_num)).getText().toString());
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /" + LIST + "?") && r.contains("page=1")));

        // Tapping the first row starts the details activity with its rejectsId, here "r1".
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNC_QualityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("r1", details.getStringExtra("rejectsId"));
    }

    @Test
    public void noRecordsTellsSo() {
        // An empty dataArray with generalPage "0" is the case of a company with no records.
        backend.answer(LIST, "{\"currentPage\":\"1\",\"generalPage\":\"0\",\"dataArray\":[]}");

        CNC_QualityRecordActivity activity = Robolectric.buildActivity(CNC_QualityRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        View toast = ShadowToast.getLatestToast().getView();
        // The toast's view may be the TextView itself or contain one under android.R.id.message,
        // so both shapes are handled.
        TextView message = toast instanceof TextView ? (TextView) toast : toast.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_data), message.getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv);
        // No rows are added when the page is empty.
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Polls through Wait.until for up to five seconds.
        return Wait.until(condition, 5000, 20, 20);
    }
}
