/*
 * One Robolectric test loads GF_AboutActivity against a fresh StandInBackend that answers
 * getAppSynopsis with a description, a link and an empty logo. It waits for tv_desc to show the
 * description, then clicks tv_link and checks that GF_AboutLinkActivity was started with the
 * server's link as the "link" extra. Setup and teardown call Api.clearFactoryApi, which the other
 * screens' tests do not call.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import backend.StandInBackend;

/**
 * Settings > About: the server's description is shown, and the underlined link opens the page the
 * server names.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_AboutActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearFactoryApi();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearFactoryApi();
    }

    @Test
    public void theLinkOpensThePageTheServerNames() {
        backend.answer("v2/GET/getAppSynopsis", "{\"content\":\"We make molds\",\"link\":\"https://company.example/about\",\"logo\":\"\"}");
        GF_AboutActivity activity = Robolectric.setupActivity(GF_AboutActivity.class);
        TextView desc = activity.findViewById(R.id.tv_desc);
        // contentEquals compares with the view's CharSequence directly, so styled text still
        // matches.
        assertTrue(Wait.until(() -> "We make molds".contentEquals(desc.getText()), 5000, 50, 50));

        TextView link = activity.findViewById(R.id.tv_link);
        // A link view without text would make the click below meaningless.
        assertTrue(link.getText().length() > 0);
        link.performClick();

        // The activity's shadow records the intent passed to startActivity; the activity is not
        // actually launched.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GF_AboutLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://company.example/about", started.getStringExtra("link"));
    }
}
