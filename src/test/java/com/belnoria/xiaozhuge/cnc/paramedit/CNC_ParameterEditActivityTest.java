/*
 * Starts CNC_ParameterEditActivity against a StandInBackend and checks that the machine parameter
 * changes it receives fill the list row by row. It then checks that the list request asks for page
 * 1 of all machines with a start and end time. The machine dropdown is answered in setUp and the
 * change list inside the test, both before the activity is built, so both are ready when the
 * screen first asks.
 */
package com.belnoria.xiaozhuge.cnc.paramedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Parameter edit of a CNC company (Workbench > Production, code 27): the parameter changes of the last 7 days. */
@RunWith(RobolectricTestRunner.class)
public class CNC_ParameterEditActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Fresh backend as factory address, a key, the CNC business and cleared API holders,
        // before any activity starts.
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-27");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearApi1();
        Api.clearCncApi();
        // One machine in the dropdown; the list request checked below still carries no machineId.
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption", "[{\"dropid\":\"m1\",\"name\":\"Lathe 1\"}]");
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
        Api.clearCncApi();
    }

    @Test
    public void listsTheParameterChangesOfTheLastWeek() {
        // Two changes, the newer first; the second row is the one checked, so the order sent must
        // be kept.
        backend.answer("highnet_cnc_info_manage/v1/cnc/GET/getCncMachineParaList", "["
                + "{\"machineId\":\"m1\",\"machineName\":\"Lathe 1\",\"addTime\":\"2026-12-14 08:00\",\"operation\":\"Feed 80 -> 95\",\"processName\":\"O1001\"},"
                + "{\"machineId\":\"m1\",\"machineName\":\"Lathe 1\",\"addTime\":\"2026-12-13 17:20\",\"operation\":\"Spindle 1200 -> 1500\",\"processName\":\"O1002\"}]");

        CNC_ParameterEditActivity activity = Robolectric.buildActivity(CNC_ParameterEditActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for the adapter to hold both entries before laying out; measure and layout then
        // create the row views findViewByPosition needs.
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Lathe 1", ((TextView) row.findViewById(R.id.tv_machine_name)).getText().toString());
        assertEquals("2026-12-13 17:20", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Spindle 1200 -> 1500", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("O1002", ((TextView) row.findViewById(R.id.tv_program_name)).getText().toString());
        String request = backend.request("getCncMachineParaList");
        // all machines, page 1, from a week ago up to now
        assertTrue(request, request.contains("page=1") && request.contains("startTime=") && request.contains("endTime="));
        assertTrue(request, !request.contains("machineId="));
    }

    /**
     * Polls with Wait.until and returns its result for assertTrue.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
