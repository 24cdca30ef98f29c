/*
 * Opens the nonconforming record screen in edit mode for record u1, against a backend started per
 * test that answers the detail load and the save. The test waits for the detail request and for
 * the product number to show, then taps OK without touching any field. It finally reads the
 * editProductDefective request to check that the loaded moldNum MD-3 is sent back.
 */
package com.belnoria.xiaozhuge.module.unqualified;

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

/** Nonconforming handling > a record > edit. */
@RunWith(RobolectricTestRunner.class)
public class GF_HandleUnqualifiedActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-310");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** Saving an edited record without choosing its task again sends the record's own mould number. */
    @Test
    public void savingAnEditKeepsTheMouldNumber() {
        // The detail carries the machine, mould and product fields and one defect row; moldNum
        // MD-3 is the value that must return unchanged.
        backend.answer("v1/GET/productDefectiveDetail", "{\"unqualifiedId\":\"u1\",\"unqualifiedNo\":\"NC-1\","
                + "\"unqualifiedType\":\"1\",\"machineId\":\"m1\",\"machineName\":\"Press 5\",\"machineNum\":\"M-5\","
                + "\"moldId\":\"d1\",\"moldName\":\"Cap mould\",\"moldNum\":\"MD-3\",\"productId\":\"p1\","
                + "\"productName\":\"Cap\",\"productNum\":\"P-1\",\"planNo\":\"PL-1\",\"orderNo\":\"T-1\","
                + "\"orderNum\":\"100\",\"produceDate\":\"2026-12-01\","
                + "\"defectiveDetail\":[{\"defectiveId\":\"r1\",\"defective\":\"Flash\",\"defectiveNum\":\"2\"}]}");
        // An empty object as the save answer is enough; only the outgoing request is checked.
        backend.answer("v1/POST/editProductDefective", "{}");
        // name_type takes the enum constant's name, MODIFY, as a string, and name_id names the
        // record to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_HandleUnqualifiedActivity.class)
                .putExtra("name_type", GF_HandleUnqualifiedActivity.Type.MODIFY.name()).putExtra("name_id", "u1");
        GF_HandleUnqualifiedActivity activity = Robolectric.buildActivity(GF_HandleUnqualifiedActivity.class, intent).setup().get();
        // Fails the test if the detail is never requested.
        Wait.orFail(() -> backend.requests().stream().anyMatch(r -> r.contains("productDefectiveDetail")), 5000, 20, 20);
        // Waits for P-1, the answer's productNum, so the form holds the loaded record before
        // saving; the wait's result is not asserted.
        Wait.until(() -> "P-1".contentEquals(((TextView) activity.findViewById(R.id.tv_product_no)).getText()),
                5000, 20, 20);

        // Saves without choosing a task again, the case where the mould number has to come from
        // the loaded record.
        activity.findViewById(R.id.btn_ok).performClick();
        Wait.orFail(() -> backend.requests().stream().anyMatch(r -> r.contains("editProductDefective")), 5000, 20, 20);

        // The save request line is fetched by its full path, and its text doubles as the failure
        // message.
        String sent = backend.request("v1/POST/editProductDefective");
        assertTrue(sent, sent.contains("moldNum=MD-3"));
    }
}
