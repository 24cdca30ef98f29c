/*
 * Opens the water/electric device detail screen with an Intent marking it as a parent detail for
 * organization o7. Both tests wait until the canned settingPressure is shown with its unit and
 * open the set-value dialog from iv_set_params. The first types a new value before confirming, and
 * the second confirms the prefilled one. Each then waits for a setEnergyPara request and checks
 * its parameters.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Energy management > a water/electric device's details: its set value (setting pressure) is
 * changed through the set-value dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_EnergyWaterElectricActivityTest {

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
    public void sendsTheNewSetValue() {
        // settingPressure 0.5 is expected on screen as 0.5MPa, the raw value followed by the unit.
        backend.answer("highnet_equ_rinfo/v1/GET/getEnergyOrganization", "{\"organizationName\":\"Pump 2\",\"settingPressure\":\"0.5\"}");
        // The set call's reply body is the literal null, so the tests check the request sent, not
        // anything shown after it.
        backend.answer("highnet_equ_rinfo/v1/POST/setEnergyPara", "null");
        // setClassName fills in the component by package and class name instead of using a
        // Context.
        Intent intent = new Intent().putExtra("isDetail", true).putExtra("isParent", true).putExtra("id", "o7")
                .setClassName("com.belnoria.xiaozhuge", GF_EnergyWaterElectricActivity.class.getName());
        GF_EnergyWaterElectricActivity activity = Robolectric.buildActivity(GF_EnergyWaterElectricActivity.class, intent).setup().get();
        // contentEquals compares the CharSequence from getText without converting it first.
        assertTrue(waitFor(() -> "0.5MPa".contentEquals(((TextView) activity.findViewById(R.id.tv_setting_pressure)).getText())));

        activity.findViewById(R.id.iv_set_params).performClick();
        // getLatestDialog returns the dialog shown most recently, which is the one the click just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's title must begin with the organization name from the reply, Pump 2.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_set_value)).getText().toString().startsWith("Pump 2"));
        ((EditText) dialog.findViewById(R.id.et_content)).setText("0.6");
        // Confirming is what sends the request, so the wait below polls the backend's recorded
        // requests.
        dialog.findViewById(R.id.tv_ok).performClick();

        assertTrue(waitFor(() -> backend.requests().stream().anyMatch(r -> r.contains("setEnergyPara"))));
        String request = backend.request("setEnergyPara");
        // organId comes from the Intent's id extra o7, and paraValue is the typed 0.6.
        assertTrue(request, request.contains("organId=o7") && request.contains("paraType=settingPressure") && request.contains("paraValue=0.6"));
    }

    @Test
    public void sendsThePrefilledSetValueWithoutItsUnit() {
        backend.answer("highnet_equ_rinfo/v1/GET/getEnergyOrganization", "{\"organizationName\":\"Pump 2\",\"settingPressure\":\"0.5\"}");
        backend.answer("highnet_equ_rinfo/v1/POST/setEnergyPara", "null");
        Intent intent = new Intent().putExtra("isDetail", true).putExtra("isParent", true).putExtra("id", "o7")
                .setClassName("com.belnoria.xiaozhuge", GF_EnergyWaterElectricActivity.class.getName());
        GF_EnergyWaterElectricActivity activity = Robolectric.buildActivity(GF_EnergyWaterElectricActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> "0.5MPa".contentEquals(((TextView) activity.findViewById(R.id.tv_setting_pressure)).getText())));

        activity.findViewById(R.id.iv_set_params).performClick();
        // Confirming without editing sends whatever value the dialog was prefilled with.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        assertTrue(waitFor(() -> backend.requests().stream().anyMatch(r -> r.contains("setEnergyPara"))));
        String request = backend.request("setEnergyPara");
        // The screen shows 0.5MPa, but the request must carry only 0.5, with the unit stripped.
        assertTrue(request, request.contains("paraValue=0.5") && !request.contains("MPa"));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Both tests share these Wait.until settings; the result tells whether the condition held
        // in time.
        return Wait.until(condition, 5000, 20, 20);
    }
}
