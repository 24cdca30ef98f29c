/*
 * Opens a maintenance record's details through Robolectric, with the record's details and
 * sub-items answered empty so only its spare-part list matters. Both tests use the spare part
 * adapter's count. One shows that a part without a server count is treated as 1, so plus saves 2.
 * The other binds one row to two parts in turn and checks that each part keeps its own count.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter.AddSparePartListAdapter;
import com.belnoria.xiaozhuge.testing.Wait;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/**
 * Device maintenance > a record's spare parts: plus on a part whose count the server left out.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MacMaintenanceInfoActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        // The backend's url becomes the factory address, and "K1" becomes the key for every
        // request.
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void plusOnAPartWithoutACountCountsOnFromOne() throws Exception {
        backend.answer("deviceProtect/v2/GET/getDeviceProtectDetails", "{}");
        backend.answer("deviceProtect/v2/GET/getDeviceProtectSubItems", "[]");
        // The only part has no useQuantity field, which is the missing count this test is about.
        backend.answer("v1/GET/getSparePartRecordList", "[{\"id\":\"S1\",\"spareId\":\"P1\",\"spareName\":\"Seal\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MacMaintenanceInfoActivity.class)
                .putExtra("maintenanceId", "M1").putExtra("macOrMoldId", "D1");
        GF_MacMaintenanceInfoActivity activity = Robolectric.buildActivity(GF_MacMaintenanceInfoActivity.class, intent).setup().get();
        RecyclerView parts = activity.findViewById(R.id.av_spare_part);
        // Waits until the adapter holds the part. The first row is then read without further
        // layout.
        Wait.orFail(() -> parts.getAdapter().getItemCount() > 0, 10000, 50, 10);

        // the row shows such a part as 1
        assertEquals("1", ((TextView) parts.getLayoutManager().findViewByPosition(0).findViewById(R.id.et_count)).getText().toString());
        // Plus on the part shown as 1 should save it with a quantity of 2.
        parts.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_add).performClick();

        Wait.orFail(() -> backend.requests().toString().contains("saveSparePartRecord"), 10000, 50, 10);
        // The save request must carry quantity=2, that is, a count of 1 plus one. The assertion
        // message is the full request.
        assertTrue(backend.request("saveSparePartRecord"), backend.request("saveSparePartRecord").contains("quantity=2"));
    }

    /** A part's row bound to the next part before it was recycled leaves the first part's count as it was. */
    @Test
    public void aRowBoundToAnotherPartKeepsTheFirstPartsCount() throws Exception {
        backend.answer("deviceProtect/v2/GET/getDeviceProtectDetails", "{}");
        backend.answer("deviceProtect/v2/GET/getDeviceProtectSubItems", "[]");
        // Two parts with counts 3 and 5, so a count carried from one row to the other would change
        // a checked number.
        backend.answer("v1/GET/getSparePartRecordList", "[{\"id\":\"S1\",\"spareId\":\"P1\",\"spareName\":\"Seal\",\"useQuantity\":3},"
                + "{\"id\":\"S2\",\"spareId\":\"P2\",\"spareName\":\"Ring\",\"useQuantity\":5}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MacMaintenanceInfoActivity.class)
                .putExtra("maintenanceId", "M1").putExtra("macOrMoldId", "D1");
        GF_MacMaintenanceInfoActivity activity = Robolectric.buildActivity(GF_MacMaintenanceInfoActivity.class, intent).setup().get();
        RecyclerView parts = activity.findViewById(R.id.av_spare_part);
        // Waits until position 1 has a view holder, so both rows are bound once before the rebind.
        Wait.orFail(() -> parts.findViewHolderForAdapterPosition(1) != null, 10000, 50, 10);
        AddSparePartListAdapter adapter = (AddSparePartListAdapter) parts.getAdapter();

        // Binds the holder showing part 0 to part 1, the way a row is reused for the next part
        // while the list scrolls.
        adapter.bindViewHolder((BaseViewHolder) parts.findViewHolderForAdapterPosition(0), 1);

        // getCountNonNull reads each part's data, not the row. Part 0 must still be 3 and part 1
        // still 5 after its row was bound to part 1.
        assertEquals(3, adapter.getData().get(0).getCountNonNull());
        assertEquals(5, adapter.getData().get(1).getCountNonNull());
    }
}
