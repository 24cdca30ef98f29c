/*
 * Robolectric test for GF_MoldParamFileDetailActivity. It opens the activity with an "mdParamId"
 * extra and answers mdParamDetail from a StandInBackend. It waits until the distribute button
 * shows, then checks the name, file, suitable device and uploader fields and that the request
 * carried the id. awaitMain and text are the shared waiting and reading helpers.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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


/** Cloud process (code 211), mold parameter files: the details of one file ("mdParamId"). */
@RunWith(RobolectricTestRunner.class)
public class GF_MoldParamFileDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-211");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /**
     * Wraps Wait.tries with fixed arguments, so every wait here polls the same way.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(GF_MoldParamFileDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFileAndOffersToDistributeIt() throws Exception {
        // The answer names machine "Press 2"; that name, not the machineId, is what the
        // suitable-device field should show.
        backend.answer("v1/GET/mdParamDetail", "{\"mdParamId\":\"p9\",\"mdParamName\":\"Housing A, 4 cavities\","
                + "\"fileName\":\"housing_a.prm\",\"fileSize\":\"12 KB\",\"machineId\":\"m2\",\"machineName\":\"Press 2\","
                + "\"uploadUserName\":\"Gao\",\"uploadTime\":\"2026-12-01 10:00\",\"remark\":\"validated\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_MoldParamFileDetailActivity.class).putExtra("mdParamId", "p9");
        GF_MoldParamFileDetailActivity activity = Robolectric.buildActivity(GF_MoldParamFileDetailActivity.class, intent).setup().get();
        // The distribute button showing is the sign that the detail answer has been handled, so
        // the fields after it are filled.
        awaitMain(() -> activity.findViewById(R.id.btn_distribute).getVisibility() == View.VISIBLE);

        assertEquals("Housing A, 4 cavities", text(activity, R.id.tv_mold_param_name));
        assertEquals("housing_a.prm", text(activity, R.id.tv_mold_param_file));
        assertEquals("Press 2", text(activity, R.id.tv_suit_device));
        assertEquals("Gao", text(activity, R.id.tv_upload_person));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_distribute).getVisibility());
        // The mdParamId extra is expected as a query parameter of the detail request.
        assertTrue(backend.request("mdParamDetail"), backend.request("mdParamDetail").contains("mdParamId=p9"));
    }
}
