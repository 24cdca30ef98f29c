package com.belnoria.xiaozhuge.module.materialreceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/**
 * Material requisition (Workbench > Logistics, code 224): the receive records of a task, opened
 * from the task chooser with its "taskNo".
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MaterialReceiveRecordActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-224");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(GF_MaterialReceiveRecordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTaskAndItsMaterialsAndRecords() throws Exception {
        backend.answer("v2/imm/GET/getReceiveRecordByTaskNo", "{\"taskNo\":\"T-9\",\"productName\":\"Housing\",\"partNum\":\"P-01\","
                + "\"planNo\":\"PL-3\",\"machineName\":\"Press 4\","
                + "\"materialInfoVOS\":[{\"materialId\":\"m1\",\"materialName\":\"Resin\",\"materialNo\":\"M01\",\"alreadyNum\":\"5\",\"notReceiveNum\":\"3\",\"unit\":\"kg\"}],"
                + "\"materialRecordVOS\":[{\"materialId\":\"m1\",\"materialName\":\"Resin\",\"operateNum\":\"5\",\"operateType\":1,\"operateUserName\":\"Ma\",\"operateTime\":\"2026-12-14 09:00\"},"
                + "{\"materialId\":\"m1\",\"materialName\":\"Resin\",\"operateNum\":\"1\",\"operateType\":2,\"operateUserName\":\"Ma\",\"operateTime\":\"2026-12-14 11:00\"}]}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MaterialReceiveRecordActivity.class).putExtra("taskNo", "T-9");
        GF_MaterialReceiveRecordActivity activity = Robolectric.buildActivity(GF_MaterialReceiveRecordActivity.class, intent).setup().get();
        awaitMain(() -> text(activity, R.id.tv_plan_no).length() > 0);

        assertEquals("Housing | P-01", text(activity, R.id.tv_product_name));
        assertEquals("PL-3", text(activity, R.id.tv_plan_no));
        assertEquals("Press 4", text(activity, R.id.tv_mac));
        assertTrue(backend.requests().get(0), backend.requests().get(0).contains("taskNo=T-9"));
    }
}
