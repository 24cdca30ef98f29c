/*
 * Opens CNC_RunningParamActivity for machine m1 under Robolectric, with a StandInBackend answering
 * the machine-data request, and checks the coordinate and temperature rows that
 * CNC_ParamInfoFragment shows. The test waits until the fragment's view exists and its coordinate
 * list holds one item. It then lays both lists out so their first rows are bound, and reads row 0
 * of each through text().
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
 * Running parameters of a CNC machine: the axis coordinates and temperatures show as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CNC_ParamInfoFragmentTest {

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
    public void showsTheAxisRows() {
        // The answer holds one temperature entry, one coordinate entry and an empty servoLoad
        // list.
        backend.answer("highnet_cnc_info_manage/v2/cnc/GET/getMachineCncData", "{\"operationMode\":\"AUTO\","
                + "\"servoMotorTemperature\":[{\"name\":\"X\u8f74\u6e29\u5ea6\",\"value\":\"38.2\"}],"
                + "\"coordinate\":[{\"name\":\"X\u8f74\u5750\u6807\",\"value\":\"12.5\"}],\"servoLoad\":[]}");
        // The intent names its target by class name in the app package and carries the device id
        // and name the screen is opened for.
        Intent intent = new Intent().putExtra("selected_device", "m1").putExtra("selected_device_name", "Lathe 1")
                .setClassName("com.belnoria.xiaozhuge", CNC_RunningParamActivity.class.getName());
        CNC_RunningParamActivity activity = Robolectric.buildActivity(CNC_RunningParamActivity.class, intent).setup().get();
        // The answer arrives asynchronously, so the check waits for the adapter count rather than
        // for the fragment alone.
        assertTrue(waitFor(() -> params(activity) != null
                && ((RecyclerView) params(activity).findViewById(R.id.rv_coordinate)).getAdapter().getItemCount() == 1));

        RecyclerView coordinates = params(activity).findViewById(R.id.rv_coordinate);
        RecyclerView temperatures = params(activity).findViewById(R.id.rv_temperature);
        for (RecyclerView list : new RecyclerView[]{coordinates, temperatures}) {
            // measure(0, 0) uses unspecified specs; layout then binds row 0, so
            // findViewHolderForAdapterPosition(0) in text() is not null.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1000);
        }
        // The entries' names show as "X1" in both lists.
        assertEquals("X1", text(coordinates, R.id.tv_key));
        // The coordinate value "12.5" shows with three decimals.
        assertEquals("12.500", text(coordinates, R.id.tv_value));
        assertEquals("X1", text(temperatures, R.id.tv_key));
    }

    private static View params(CNC_RunningParamActivity activity) {
        // Returns the view of the first CNC_ParamInfoFragment found, or null while none has been
        // added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CNC_ParamInfoFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(RecyclerView list, int id) {
        // Reads row 0 only, so the list must be laid out first.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return Wait.until(condition, 5000, 20, 20);
    }
}
