/*
 * Opens "shop_url" in GF_WebActivity with the ggc_community JavaScript interface added. initData
 * registers the interface before super.initData loads the page, then replaces the base
 * WebViewClient.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnoria.xiaozhuge.common.js.ShopInterface;

/**
 * 资讯详情网页: 社区页面通过 ShopInterface.newPage 打开 "shop_url", 页面内仍可调用同一 JS 接口;
 * 网页链接只有该页所在站点的在本页打开, 其他站点用浏览器打开
 */
public class GF_WebZiXunDetailActivity extends GF_WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("shop_url");
    }

    @Override
    public void initData() {
        webView.addJavascriptInterface(new ShopInterface(this, webView), "ggc_community");
        super.initData();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                // Non-http links, and links on the same host as shop_url, stay in the WebView. For
                // example, a mailto link stays, while another site's https link opens through
                // ACTION_VIEW.
                if (!url.startsWith("http") || (host != null && host.equals(Uri.parse(String.valueOf(getUrl())).getHost()))) {
                    return false;
                }
                startActWithIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
    }
}
