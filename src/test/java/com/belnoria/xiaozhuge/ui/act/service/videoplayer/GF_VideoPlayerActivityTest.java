/*
 * One Robolectric test launches GF_VideoPlayerActivity with a title and an about:blank address as
 * extras. It checks that the TitleBar shows that title, then clicks the bar's left area and
 * expects the activity to be finishing.
 */
package com.belnoria.xiaozhuge.ui.act.service.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belnoria.xiaozhuge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/** The guide's video screen: its layout's title bar shows the title the guide sends, and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class GF_VideoPlayerActivityTest {

    private static ActivityController<GF_VideoPlayerActivity> launch() {
        // the extras GF_UseGuideActivity puts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_VideoPlayerActivity.class)
                .putExtra("community_url_title", "Getting started")
                .putExtra("community_url", "about:blank");
        // setup drives the controller through create, start, resume and visible, so the layout and
        // title bar exist when the test reads them.
        return Robolectric.buildActivity(GF_VideoPlayerActivity.class, intent).setup();
    }

    @Test
    public void titleBarShowsTheSentTitleAndBackCloses() {
        GF_VideoPlayerActivity activity = launch().get();
        TitleBar titleBar = activity.findViewById(R.id.title_bar);

        assertEquals("Getting started", titleBar.getTvTitle().getText().toString());
        // Checking before the click shows that the finishing seen afterwards comes from the click.
        assertFalse(activity.isFinishing());

        // getLlLeft is the title bar's left area, the one the test expects to act as back.
        titleBar.getLlLeft().performClick();

        assertTrue(activity.isFinishing());
    }
}
