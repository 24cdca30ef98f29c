package com.belnoria.xiaozhuge.ui.act;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * A scanned mold's operations: putting it into stock (with its place) and taking it out, each
 * through its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_ScanMoldOperationActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
        backend.answer("v2/POST/moldInStockAndOutStock", "null");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void putsTheMoldInStockAndTakesItOut() {
        Intent intent = new Intent().putExtra("moldId", "M9")
                .setClassName("com.belnoria.xiaozhuge", GF_ScanMoldOperationActivity.class.getName());
        GF_ScanMoldOperationActivity activity = Robolectric.buildActivity(GF_ScanMoldOperationActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_in_lib).performClick();
        Dialog in = ShadowDialog.getLatestDialog();
        ((EditText) in.findViewById(R.id.et_ku_wei)).setText("A-3");
        ((EditText) in.findViewById(R.id.et_note)).setText("back");
        in.findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> stockRequest("stockType=0") != null));
        String request = stockRequest("stockType=0");
        assertTrue(request, request.contains("moldId=M9") && request.contains("remark=back") && request.contains("position=A-3"));

        activity.findViewById(R.id.tv_out_lib).performClick();
        Dialog out = ShadowDialog.getLatestDialog();
        ((EditText) out.findViewById(R.id.et_content)).setText("to press 4");
        out.findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> stockRequest("stockType=1") != null));
        assertTrue(stockRequest("stockType=1"), stockRequest("stockType=1").contains("remark=to%20press%204"));
    }

    private String stockRequest(String type) {
        return backend.requests().stream().filter(r -> r.contains("moldInStockAndOutStock") && r.contains(type)).findFirst().orElse(null);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
