package com.belnoria.xiaozhuge.common.utils.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnoria.xiaozhuge.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The text of a scanned code, its web addresses drawn as links. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    /** A finger on the address opens it (real text measure, so the touch finds the link's letters). */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerOnALinkOpensIt() {
        String url = "https://factory.example/plan/P-17";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class).putExtra("scanResult", url);
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();

        Finger.tap(activity.getWindow().getDecorView(), url + " ");

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the link opened nothing", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }
}
