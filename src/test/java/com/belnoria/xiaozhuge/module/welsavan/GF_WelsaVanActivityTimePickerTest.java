/*
 * Opens the alarm list, taps the start-time field, and walks the latest popup window's view tree.
 * From each WheelView it takes the text its accessibility provider gives for the chosen value and
 * strips the digits. The list built this way must equal the five unit labels in wheel order, which
 * holds only if each wheel's text puts its unit beside the number. setUp and tearDown prepare and
 * stop the backend as in the other tests, though this test registers no answers.
 */
package com.belnoria.xiaozhuge.module.welsavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.bigkoo.pickerview.lib.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInBackend;

/**
 * Device alarm > start time: the date picker's wheels show their unit beside the number.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_WelsaVanActivityTimePickerTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-26");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theStartTimeWheelsShowTheirUnits() {
        GF_WelsaVanActivity activity = Robolectric.buildActivity(GF_WelsaVanActivity.class).setup().get();
        activity.findViewById(R.id.tv_start_time).performClick();
        // Runs the posted work so the picker popup is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> units = new ArrayList<>();
        // The popup the tap opened is the latest one the application has.
        collectUnits(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), units);
        assertEquals(Arrays.asList("年", "月", "日", "时", "分"), units);
    }

    /**
     * Depth-first, with children in index order, so units are collected in layout order.
     */
    private static void collectUnits(View view, List<String> units) {
        if (view instanceof WheelView) {
            // The chosen number, as accessibility reads it (2: the NumberPicker's input field).
            CharSequence chosen = view.getAccessibilityNodeProvider().createAccessibilityNodeInfo(2).getText();
            // Removing every digit leaves only the unit, for example a text with a year number
            // followed by its label.
            units.add(chosen.toString().replaceAll("[0-9]", ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectUnits(((ViewGroup) view).getChildAt(i), units);
            }
        }
    }
}
