/*
 * Loads the assembly quality record list from a backend that returns two records and checks each
 * row's text and the intent that a row tap starts. setUp sets the address, key and business,
 * clears both APIs, and answers the dropdown options with an empty array. A record with
 * uniqueProductCode shows that code in the column that otherwise shows the reject count, and it
 * opens details in scan mode. A record without a code shows its rejectsNumber and opens without
 * scan mode.
 */
package com.belnoria.xiaozhuge.assembly.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Quality records of an assembly company (Workbench > Quality, code 23): a record of a product
 * with a unique code shows the code and opens in scan mode, the others show the reject count.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_QualityRecordActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-23");
        UserSession.saveBusiness("ASSEMBLY", "Assembly");
        Api.clearApi1();
        Api.clearAssembleApi();
        // An empty array gives the dropdown-options call an answer that adds nothing to the
        // screen.
        backend.answer("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearAssembleApi();
    }

    @Test
    public void listsTheDefectRecordsByCodeOrCount() {
        // The list arrives wrapped with page fields, and the rows sit under dataArray. Only the
        // first record has uniqueProductCode.
        backend.answer("highnet_cnc_produce_task/v1/assembly/GET/getQualityList", "{\"currentPage\":\"1\",\"generalPage\":\"1\",\"dataArray\":["
                + "{\"rejectsId\":\"q1\",\"productName\":\"Controller\",\"rejectsReason\":\"Loose screw\",\"machineName\":\"Line 1\",\"uniqueProductCode\":\"SN-0042\",\"rejectsNumber\":\"1\"},"
                + "{\"rejectsId\":\"q2\",\"productName\":\"Panel\",\"rejectsReason\":\"Dent\",\"machineName\":\"Line 2\",\"rejectsNumber\":\"6\"}]}");

        ASSY_QualityRecordActivity activity = Robolectric.buildActivity(ASSY_QualityRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list loads asynchronously, so this polls until both records are in the adapter.
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        // The layout pass creates the row views, so findViewByPosition returns them instead of
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        View coded = list.getLayoutManager().findViewByPosition(0);
        View counted = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Controller", ((TextView) coded.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("Loose screw", ((TextView) coded.findViewById(R.id.tv_reason)).getText().toString());
        // For the coded record this view shows "SN-0042" rather than its rejectsNumber "1".
        assertEquals("SN-0042", ((TextView) coded.findViewById(R.id.tv_bad_qty_and_code)).getText().toString());
        assertEquals("Line 2", ((TextView) counted.findViewById(R.id.tv_mac)).getText().toString());
        // Without a unique code, the same view falls back to the reject count "6".
        assertEquals("6", ((TextView) counted.findViewById(R.id.tv_bad_qty_and_code)).getText().toString());
        // The list is fetched as a GET with page=1 in its query string.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("assembly/GET/getQualityList?") && r.contains("page=1")));

        coded.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASSY_QualityDetailsActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("q1", scan.getStringExtra("rejectsId"));
        // A coded record opens details in scan mode. The default false would fail here if the
        // extra were missing.
        assertTrue(scan.getBooleanExtra("scanMode", false));

        counted.performClick();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals("q2", plain.getStringExtra("rejectsId"));
        // The default here is true, so passing means the extra was sent and set to false, not just
        // left out.
        assertFalse(plain.getBooleanExtra("scanMode", true));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Polls for up to 5000 ms and returns whether the condition came true.
        return Wait.until(condition, 5000, 20, 20);
    }
}
