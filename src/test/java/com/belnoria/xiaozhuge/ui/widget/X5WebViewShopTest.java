/*
 * A single Robolectric test builds and sets up GF_WebActivity, takes its X5WebViewShop from the
 * layout and hands it the activity. It then calls the WebView client's shouldOverrideUrlLoading
 * with an alipays: URL. It checks that the load is taken over and that the activity started a
 * browsable ACTION_VIEW intent carrying exactly that URI.
 */
package com.belnoria.xiaozhuge.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.GF_WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop page's WebView: once the page has its activity (setActivity), an Alipay link opens the
 * Alipay app.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewShopTest {

    @Test
    public void anAlipayLinkOpensTheAlipayApp() {
        GF_WebActivity activity = Robolectric.buildActivity(GF_WebActivity.class).setup().get();
        X5WebViewShop webView = activity.findViewById(R.id.webview);
        webView.setActivity(activity);

        String pay = "alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fpay.example%2Fo%2F1";
        // True means the client handled the URL itself, so the WebView does not load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay));
        Intent alipay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        // The whole Uri is compared, so the query with its encoded inner url must pass through
        // unchanged.
        assertEquals(Uri.parse(pay), alipay.getData());
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
