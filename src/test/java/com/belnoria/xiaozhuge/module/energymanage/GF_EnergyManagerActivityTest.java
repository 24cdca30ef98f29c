/*
 * Opens the energy management screen against a canned category menu with one gas category holding
 * two systems. The test idles the main looper until the category's label appears, taps the
 * category and then one of its systems, and checks that the started Intent targets the gas screen
 * with that system's nodeId. The two taps must come in this order, because the system rows only
 * show once the category is open.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

import java.time.Duration;

/**
 * Energy management (workbench "Energy", code 37): the tree starts collapsed; a tap on a category
 * row opens it, and a tap on one of its meters opens that meter's page.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_EnergyManagerActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-37");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aTapOpensACategoryAndThenAMeter() throws Exception {
        // One category, airSupplySystem, whose label on screen is the energy_gas_label string,
        // with two systems so the test can tell which one was opened.
        backend.answer("highnet_equ_rinfo/v1/GET/getEnergyCategoryMenu", "{\"airSupplySystem\":{\"sort\":1,\"systemList\":["
                + "{\"name\":\"Gas A\",\"nodeId\":\"g1\"},{\"name\":\"Gas B\",\"nodeId\":\"g2\"}]}}");
        GF_EnergyManagerActivity activity = Robolectric.buildActivity(GF_EnergyManagerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        String category = activity.getString(R.string.energy_gas_label);
        // Up to 100 rounds, each advancing the main looper by 50 ms and also sleeping 50 ms of
        // real time; the loop ends early once the label is found.
        for (int i = 0; i < 100 && Finger.find(root, category) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        Finger.tap(root, category);
        // Gas B is tapped rather than Gas A so that a click handler using the wrong position would
        // send g1 and fail.
        Finger.tap(root, "Gas B");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_EnergyGasActivity.class.getName(), next.getComponent().getClassName());
        // g2 is Gas B's nodeId from the canned menu.
        assertEquals("g2", next.getStringExtra("id"));
    }
}
