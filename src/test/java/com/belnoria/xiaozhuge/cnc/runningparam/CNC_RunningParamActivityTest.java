/*
 * Opens CNC_RunningParamActivity for machine m1 under Robolectric, with a StandInBackend answering
 * both the machine-data and program-detail requests. It then checks what CNC_ParamInfoFragment and
 * CNC_ProgramInfoFragment show. view() looks each fragment up by type, and each is waited for
 * separately because each fills from its own request. The test also checks that the machine id was
 * sent in both requests. List values are read from the KeyValueAdapter data directly, so no list
 * layout is needed.
 */
package com.belnoria.xiaozhuge.cnc.runningparam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.adapter.KeyValueAdapter;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Running parameters of a CNC machine (machine details > task > running parameters): the live
 * values of the machine, its axes ordered X, Y, Z, and the program it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_RunningParamActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        UserSession.saveBusiness("CNC", "CNC");
        Api.clearCncApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearCncApi();
    }

    @Test
    public void showsTheMachinesLiveValuesAndProgram() {
        // Temperatures arrive Z first and X second, so the order check shows that the screen sorts
        // them; the empty servoLoad list drives the hidden load block.
        backend.answer("highnet_cnc_info_manage/v2/cnc/GET/getMachineCncData", "{\"operationMode\":\"AUTO\",\"currentKniveNo\":\"T03\","
                + "\"productionQuantity\":\"57\",\"fCurrentValue\":\"1200.26\",\"fSettingRatio\":\"95\",\"spindleRate\":\"80\","
                + "\"servoMotorTemperature\":[{\"name\":\"Z\u8f74\u6e29\u5ea6\",\"value\":\"41.6\"},{\"name\":\"X\u8f74\u6e29\u5ea6\",\"value\":\"38.2\"}],"
                + "\"coordinate\":[{\"name\":\"X\u8f74\u5750\u6807\",\"value\":\"12.5\"}],\"servoLoad\":[]}");
        backend.answer("highnet_cnc_info_manage/v2/cnc/GET/getProgramDetail", "{\"programFileName\":\"O1001.nc\",\"lineNumber\":\"N120\","
                + "\"programStatus\":\"Running\",\"programContent\":\"G01 X12.5\"}");
        Intent intent = new Intent().putExtra("selected_device", "m1").putExtra("selected_device_name", "Lathe 1")
                .setClassName("com.belnoria.xiaozhuge", CNC_RunningParamActivity.class.getName());

        CNC_RunningParamActivity activity = Robolectric.buildActivity(CNC_RunningParamActivity.class, intent).setup().get();
        // Seeing operationMode "AUTO" on screen means the machine data has been applied before the
        // other fields are read.
        assertTrue(waitFor(() -> view(activity, CNC_ParamInfoFragment.class) != null
                && "AUTO".equals(text(view(activity, CNC_ParamInfoFragment.class), R.id.tv_op_mode))));
        View params = view(activity, CNC_ParamInfoFragment.class);
        assertEquals("T03", text(params, R.id.tv_run_knife));
        assertEquals("57", text(params, R.id.tv_product_qty));
        // fCurrentValue "1200.26" rounds to one decimal, "1200.3", and fSettingRatio "95" shows as
        // "95.0%".
        assertEquals("1200.3", text(params, R.id.tv_f_cur));
        assertEquals("95.0%", text(params, R.id.tv_f_rate));
        KeyValueAdapter temperatures = (KeyValueAdapter) ((RecyclerView) params.findViewById(R.id.rv_temperature)).getAdapter();
        // sorted by axis: X before Z
        assertEquals("X1", temperatures.getData().get(0).getKey());
        // 38.2 shows as whole degrees, "38" followed by the degree sign and C.
        assertEquals("38\u00b0C", temperatures.getData().get(0).getValue());
        assertEquals("Z", temperatures.getData().get(1).getKey());
        KeyValueAdapter coordinates = (KeyValueAdapter) ((RecyclerView) params.findViewById(R.id.rv_coordinate)).getAdapter();
        // Coordinate "12.5" shows with three decimals, "12.500".
        assertEquals("12.500", coordinates.getData().get(0).getValue());
        // no load values: the load block is hidden
        assertEquals(View.GONE, params.findViewById(R.id.ll_load).getVisibility());
        // The machine-data request carries the device id taken from the intent's selected_device
        // extra.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getMachineCncData?") && r.contains("m1")));

        // The program fragment fills from its own request, so it gets its own wait, keyed on the
        // program file name.
        assertTrue(waitFor(() -> view(activity, CNC_ProgramInfoFragment.class) != null
                && "O1001.nc".equals(text(view(activity, CNC_ProgramInfoFragment.class), R.id.tv_program_name))));
        View program = view(activity, CNC_ProgramInfoFragment.class);
        assertEquals("N120", text(program, R.id.tv_program_line_number));
        assertEquals("Running", text(program, R.id.tv_program_state));
        // The program request passes the device as macid.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("getProgramDetail?") && r.contains("macid=m1")));
    }

    private static View view(CNC_RunningParamActivity activity, Class<?> type) {
        // Returns the view of the first fragment of the given type, or null while none has been
        // added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
