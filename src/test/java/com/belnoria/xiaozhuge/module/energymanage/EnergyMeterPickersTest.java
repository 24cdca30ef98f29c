/*
 * Opens the two pickers of the meter form against canned list replies and reads the first row's
 * text. firstRowText polls through waitFor, laying the list out again on each try until row 0 has
 * a holder with the requested text view, and fails with a message if the list stays empty. Neither
 * test triggers a load itself, so each checks that opening the screen alone fetches the list.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * The pickers of the electric meter form (device to bind, parent meter): each loads its list only
 * through its refresh layout's autoRefresh, which needs the layout's refresh header.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyMeterPickersTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theDeviceBindingListLoadsOnOpen() {
        // One device whose name and number should appear joined in the row text asserted below.
        backend.answer("highnet_equ_rinfo/v1/GET/getEquipmentListByRelative",
                "[{\"equipmentId\":\"d1\",\"equipmentName\":\"Press 1\",\"equipmentNum\":\"P-01\",\"relativeStatus\":\"0\"}]");
        GF_EnergyDeviceBindActivity activity = Robolectric.buildActivity(GF_EnergyDeviceBindActivity.class).setup().get();
        // The expected text is equipmentName and equipmentNum joined by " | ".
        assertEquals("Press 1 | P-01", firstRowText(activity.findViewById(R.id.rv), R.id.tv_mac_name));
    }

    @Test
    public void theParentMeterPickerLoadsOnOpen() {
        backend.answer("highnet_equ_rinfo/v1/GET/getElectCatalog",
                "[{\"organId\":\"o1\",\"organizationName\":\"Workshop A\",\"child\":[]}]");
        GF_EnergyChooseParentElectricMeterActivity activity =
                Robolectric.buildActivity(GF_EnergyChooseParentElectricMeterActivity.class).setup().get();
        assertEquals("Workshop A", firstRowText(activity.findViewById(R.id.rv), R.id.tv_name));
    }

    private static String firstRowText(RecyclerView list, int id) {
        // rowText is called again after the wait, since the condition only reports whether some
        // text was found.
        assertTrue("the list stays empty", waitFor(() -> rowText(list, id) != null));
        return rowText(list, id);
    }

    private static String rowText(RecyclerView list, int id) {
        // Measures and lays out on every poll, so rows that arrive between polls get view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        // The holder is null until the adapter holds a row and a layout pass has run; either null
        // makes rowText return null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        TextView text = holder == null ? null : holder.itemView.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Both tests share these Wait.until settings; the result only tells whether the condition
        // held in time.
        return Wait.until(condition, 5000, 50, 20);
    }
}
