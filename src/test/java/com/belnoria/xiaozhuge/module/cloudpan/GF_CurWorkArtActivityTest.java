/*
 * Robolectric test for GF_CurWorkArtActivity in edit mode on a 400 by 800 dp screen. It answers
 * getCurrentProcess with three die-entry start positions and waits until the third one shows. It
 * then presses the title bar's right button and reads the "workArtData" JSON from the next started
 * activity, where each value is expected under its own chName inside the "TM" group.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInBackend;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/** A device's current process, edited and handed on to the submit screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class GF_CurWorkArtActivityTest {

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
    public void dieEntryStartPositionsGoUnderTheirOwnKeys() throws Exception {
        // Each start position carries the same bigType "TM" with a different chName, so a wrong
        // mapping would overwrite one key with another.
        backend.answer("v2/GET/getCurrentProcess", "{\"dieEntry\":{"
                + "\"startPos1\":{\"bigType\":\"TM\",\"chName\":\"in1\",\"value\":\"1\"},"
                + "\"startPos2\":{\"bigType\":\"TM\",\"chName\":\"in2\",\"value\":\"2\"},"
                + "\"startPos3\":{\"bigType\":\"TM\",\"chName\":\"in3\",\"value\":\"3\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_CurWorkArtActivity.class)
                .putExtra("deviceId", "m1").putExtra("deviceName", "M1").putExtra("editMode", true);
        GF_CurWorkArtActivity activity = Robolectric.buildActivity(GF_CurWorkArtActivity.class, intent).setup().get();
        // Waiting for start position 3 to show "3" ensures all three values are bound before
        // submitting.
        Wait.tries(() -> "3".contentEquals(((TextView) activity.findViewById(R.id.tv_tuomo_in_start_pos_3)).getText()), 100, 50, 50);

        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        // A one-element array lets the lambda store the intent it found, since local variables
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        Wait.tries(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 100, 50, 50);

        assertNotNull(next[0]);
        // The extra is parsed as JSON and the "TM" group is taken. Its keys are the chNames: in2
        // should be "2" and in3 should be "3".
        JSONObject dieEntry = new JSONObject(next[0].getStringExtra("workArtData")).getJSONObject("TM");
        assertEquals("2", dieEntry.getString("in2"));
        assertEquals("3", dieEntry.getString("in3"));
    }
}
