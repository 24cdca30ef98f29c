/*
 * One Robolectric test clicks tv_exit on GF_SettingActivity, idles the main looper so the confirm
 * dialog is shown, and reads the latest dialog's two buttons. It expects cancel_text on tv_left
 * and confirm_text on tv_right. No backend answer is registered, because the test presses neither
 * button.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

/**
 * Me > Settings > log out asks through DialogUtils.showMsgDialog, which passes no button texts:
 * the confirm dialog's two buttons show the words of its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_SettingActivityLogOutDialogTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("K1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theLogOutConfirmationNamesBothButtons() {
        GF_SettingActivity settings = Robolectric.setupActivity(GF_SettingActivity.class);
        settings.findViewById(R.id.tv_exit).performClick();
        // idle runs every task due on the main looper now, without moving its clock, which is
        // enough for the dialog to be shown.
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowDialog keeps the most recently shown dialog, so no reference from the activity is
        // needed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.cancel_text),
                ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        assertEquals(settings.getString(R.string.confirm_text),
                ((TextView) dialog.findViewById(R.id.tv_right)).getText().toString());
    }
}
