/*
 * Shows a web page in a WebView, under a title bar with a progress bar. initView finds the three
 * views. initData sets any fixed title, configures the WebView and loads getUrl(). initEvent
 * routes the title bar's left area to onBackPressed. Subclasses change the page and title by
 * overriding getUrl and getTitleText.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 网页: 打开 "url" 传入的链接, 标题取网页标题
 */
public class GF_WebActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ZzHorizontalProgressBar progressBar;
    /**
     * Protected because GF_WebZiXunDetailActivity adds its JavaScript interface and its own
     * WebViewClient on it.
     */
    protected WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_web;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        progressBar = findViewById(R.id.pb_progress);
        webView = findViewById(R.id.webview);
    }

    /**
     * @return 要打开的链接
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * @return 固定标题, 为空时使用网页标题
     */
    protected String getTitleText() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        String title = getTitleText();
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again for any lower value, so a new page load
                // brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // A non-empty fixed title is never replaced by the page's title.
                if (TextUtils.isEmpty(getTitleText())) {
                    titleBar.getTvTitle().setText(receivedTitle);
                }
            }
        });
        String url = getUrl();
        // Without a "url" extra nothing loads and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the screen only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeAct();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend its page work while the screen is
        // hidden.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
