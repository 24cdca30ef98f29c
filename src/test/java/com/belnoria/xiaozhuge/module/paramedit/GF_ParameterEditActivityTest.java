/*
 * Checks that the parameter edit screen shows the server's change records and requests them
 * without a machine filter. Setup starts a StandInBackend, sets key k-27 and answers the dropdown
 * call with an empty list. The test then answers parametricModifierList with one record and waits
 * for the adapter to fill. After laying out the list it checks the first row's three texts and the
 * recorded request.
 */
package com.belnoria.xiaozhuge.module.paramedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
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

import backend.StandInBackend;


/** Parameter edit (Workbench > Production > Parameter edit, code 27): parameter changes of the last 7 days. */
@RunWith(RobolectricTestRunner.class)
public class GF_ParameterEditActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-27");
        Api.clearApi1();
        // Every test in this class gets an empty dropdown answer, so only the change list needs a
        // per-test answer.
        backend.answer("v2/GET/getNormalDropdownOption", "[]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        Wait.tries(done, 100, 50, 50);
    }

    @Test
    public void listsTheParameterChangesTheServerSends() throws Exception {
        // One page holding one record, so row 0 must show exactly these values.
        backend.answer("v2/GET/parametricModifierList", "{\"PageIndex\":1,\"totalPage\":1,\"data\":["
                + "{\"platformNumber\":\"Press 7\",\"modificationTime\":\"2026-12-14 09:12\",\"modifyInformation\":\"Pressure 80 -> 85\",\"date\":\"2026-12-14\"}]}");

        GF_ParameterEditActivity activity = Robolectric.buildActivity(GF_ParameterEditActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // The list is looked up once; the wait polls its adapter until data arrives.
        awaitMain(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // The layout pass creates row views so findViewByPosition(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Press 7", ((TextView) row.findViewById(R.id.tv_machine_name)).getText().toString());
        assertEquals("Pressure 80 -> 85", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2026-12-14 09:12", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        String request = backend.request("parametricModifierList");
        // The request text is the failure message. The check requires both the key and the absence
        // of a machineId parameter.
        assertTrue(request, request.contains("key=k-27") && !request.contains("machineId="));
    }
}
