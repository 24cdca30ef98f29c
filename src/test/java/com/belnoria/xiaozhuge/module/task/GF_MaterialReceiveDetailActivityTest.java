/*
 * Drives the material receive detail screen against a backend started for each test, whose url
 * becomes the selected factory address; each test is bracketed by Api.clearApi1 calls in setUp and
 * tearDown. The open helper registers the findMaterialGetRecord answer with the recycle state the
 * test picks, launches the screen for task T-9 and material m1, and waits until the material name
 * shows. One test reads back the product, material, received, receivable and recycle labels and
 * the request's query. The other checks that a recycle state of "0" leaves the recycle label
 * empty.
 */
package com.belnoria.xiaozhuge.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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


/** A task's material (task details, material list: tap a material): what was received of it. */
@RunWith(RobolectricTestRunner.class)
public class GF_MaterialReceiveDetailActivityTest {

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

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    private GF_MaterialReceiveDetailActivity open(String recycleStat) throws InterruptedException {
        // recycleStat is spliced into the JSON as a quoted string, so "1" and "0" both arrive as
        // text; the empty materialGetRecord list means no record rows are involved.
        backend.answer("v1/imm/GET/findMaterialGetRecord", "{\"productName\":\"Housing\",\"productNo\":\"P-01\",\"planNo\":\"PL-3\","
                + "\"machineName\":\"Press 4\",\"materialId\":\"m1\",\"materialName\":\"Resin\",\"materialNo\":\"M01\","
                + "\"receivedNum\":\"5\",\"notReceiveNum\":\"3\",\"recycleStat\":\"" + recycleStat + "\",\"recycleNum\":\"1\",\"materialGetRecord\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialReceiveDetailActivity.class)
                .putExtra("taskNo", "T-9").putExtra("materialId", "m1");
        GF_MaterialReceiveDetailActivity activity = Robolectric.buildActivity(GF_MaterialReceiveDetailActivity.class, intent).setup().get();
        // tv_name is filled from this answer ("Resin | M01"), so a non-empty name shows the load
        // has reached the screen before any label is read.
        awaitMain(() -> text(activity, R.id.tv_name).length() > 0);
        return activity;
    }

    private static String text(GF_MaterialReceiveDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWhatWasReceivedAndRecycled() throws Exception {
        GF_MaterialReceiveDetailActivity activity = open("1");

        // Name and number are joined as "name | number": productName Housing and productNo P-01
        // give "Housing | P-01".
        assertEquals("Housing | P-01", text(activity, R.id.tv_product_name));
        assertEquals("Resin | M01", text(activity, R.id.tv_name));
        assertEquals(activity.getString(R.string.yi_ling_format_label, "5"), text(activity, R.id.tv_received));
        assertEquals(activity.getString(R.string.could_ling_liao_format_label, "3"), text(activity, R.id.tv_could_received));
        assertEquals(activity.getString(R.string.recycle_material_format_label, "1"), text(activity, R.id.tv_recycle));
        // The request text doubles as the failure message, so a mismatch prints the query the
        // screen actually sent.
        assertTrue(backend.request("findMaterialGetRecord"), backend.request("findMaterialGetRecord").contains("taskNo=T-9&materialId=m1"));
    }

    @Test
    public void aMaterialNotRecycledShowsNoRecycleCount() throws Exception {
        GF_MaterialReceiveDetailActivity activity = open("0");

        assertEquals("", text(activity, R.id.tv_recycle));
    }
}
