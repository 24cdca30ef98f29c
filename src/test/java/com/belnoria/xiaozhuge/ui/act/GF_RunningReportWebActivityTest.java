package com.belnoria.xiaozhuge.ui.act;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.belnoria.xiaozhuge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * The running report's menu: Share opens the share sheet (WeChat, DingTalk), which closes again.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_RunningReportWebActivityTest {

    @Test
    public void shareOpensTheShareSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_RunningReportWebActivity.class)
                .putExtra("url", "about:blank").putExtra("right_click_url", "/history");
        GF_RunningReportWebActivity activity = Robolectric.buildActivity(GF_RunningReportWebActivity.class, intent).setup().get();
        ((TitleBar) activity.findViewById(R.id.title_bar)).getLlRight().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.ll_share_wechat) != null && sheet.findViewById(R.id.ll_share_dd) != null);
        sheet.findViewById(R.id.iv_close).performClick();
        assertFalse(sheet.isShowing());
    }
}
