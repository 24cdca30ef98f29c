package com.belnoria.xiaozhuge.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.belnoria.xiaozhuge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The community's detail page (opened by the page's newPage with "shop_url"): links to that page's own
 * host open in the page, which carries the community bridge; others open in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_WebZiXunDetailActivityTest {

    @Test
    public void aLinkToThePagesHostOpensInThePageAndOthersInTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_WebZiXunDetailActivity.class)
                .putExtra("shop_url", "https://community.example/news/1");
        GF_WebZiXunDetailActivity activity = Robolectric.buildActivity(GF_WebZiXunDetailActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://community.example/news/1", shadowOf(webView).getLastLoadedUrl());

        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://community.example/news/2"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/story"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://news.example/story"), browser.getData());
    }
}
