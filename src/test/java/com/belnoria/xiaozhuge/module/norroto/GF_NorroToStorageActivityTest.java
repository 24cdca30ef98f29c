/*
 * Checks the material-return storage page, opened with a return entity parsed from JSON as its
 * "data" extra, against StandInBackend, which answers the storage post for every test. One test
 * types into a row's quantity field and reads the adapter's row back. The other presses OK for a
 * return with an empty material list and waits for the storage post to arrive.
 */
package com.belnoria.xiaozhuge.module.norroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.module.norroto.adapter.PutInStorageListAdapter;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;
import com.belnoria.xiaozhuge.testing.Wait;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/** Material return > storage (a return's storage button): the returned materials are put in store. */
@RunWith(RobolectricTestRunner.class)
public class GF_NorroToStorageActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-225");
        Api.clearApi1();
        backend.answer("v1/imm/POST/storageMaterialByReturnId", "{}");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void aQuantityStartingWithADecimalPointIsKept() {
        GF_NorroToStorageActivity activity = open("{\"returnId\":\"r1\",\"materialList\":[{\"materialId\":\"m1\",\"actualReturnNum\":\"5\"}]}");
        RecyclerView list = activity.findViewById(R.id.rv);
        // Measuring and laying the list out by hand makes the RecyclerView attach its row views,
        // so getChildAt(0) has a row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        GExtendEditItemView qty = list.getChildAt(0).findViewById(R.id.eiv_put_in_storage_qty);
        // A lone decimal point is an unfinished number. The adapter must keep it as typed, so the
        // user can go on to type a value such as .5.
        qty.getEtContent().setText(".");
        assertEquals(".", ((PutInStorageListAdapter) list.getAdapter()).getData().get(0).getPutInStorageQty());
    }

    @Test
    public void aReturnWithoutMaterialsIsStored() {
        GF_NorroToStorageActivity activity = open("{\"returnId\":\"r1\",\"materialList\":[]}");

        activity.findViewById(R.id.btn_ok).performClick();
        // Wait.until returns whether the request arrived within its limits, so its result is what
        // gets asserted.
        assertTrue(Wait.until(() -> backend.requests().stream().anyMatch(r -> r.contains("storageMaterialByReturnId")), 5000, 20, 20));
    }

    /**
     * Parses the record with Gson so the intent carries the entity exactly as the JSON gives it,
     * next to the same return id extra that every test uses.
     */
    private static GF_NorroToStorageActivity open(String recordJson) {
        NorroToListEntity record = new Gson().fromJson(recordJson, NorroToListEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_NorroToStorageActivity.class)
                .putExtra("material_return_id", "r1").putExtra("data", record);
        return Robolectric.buildActivity(GF_NorroToStorageActivity.class, intent).setup().get();
    }
}
