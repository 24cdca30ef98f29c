package com.belnoria.xiaozhuge.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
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
 * Links on the report page: those to the report's own host open in the page, others in the browser.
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

    @Test
    public void aLinkToTheReportsHostOpensInThePageAndOthersInTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_RunningReportWebActivity.class)
                .putExtra("url", "https://report.example/r/1").putExtra("right_click_url", "/history");
        GF_RunningReportWebActivity activity = Robolectric.buildActivity(GF_RunningReportWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://report.example/r/2");
        assertEquals("https://report.example/r/2", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/story");
        assertEquals("https://report.example/r/2", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://news.example/story"), browser.getData());
    }
}
