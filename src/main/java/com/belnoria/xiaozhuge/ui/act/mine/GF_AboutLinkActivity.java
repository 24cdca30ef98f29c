/*
 * Shows the about link inside a web view. It loads a small HTML page whose only content is an
 * iframe, sized to the screen and pointing at the link passed under the "link" extra. A progress
 * bar follows page loading, back presses step through the web view's history first, and the
 * activity's pause, resume and destroy calls are passed on to the web view.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.X5WebView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import screen.ScreenUtils;

public class GF_AboutLinkActivity extends BaseOrientationActivity {

    private X5WebView webView;

    private ZzHorizontalProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_about_link;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb_progress);
    }

    @Override
    public void initData() {
        String link = getIntent().getStringExtra("link");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again whenever a later load reports less, for
                // example when the framed page navigates.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        int deviceWidth = ScreenUtils.getScreenWidth();
        int deviceHeight = ScreenUtils.getScreenHeight();
        // The link is HTML-escaped before it goes into the src attribute, so a quote inside it
        // stays within the attribute. A missing extra becomes the text "null" through
        // String.valueOf. Example: on a 1080 by 1920 screen the iframe gets height=1920
        // width=1080.
        webView.loadData("<body topmargin='0' leftmargin='0'> <iframe height=" + deviceHeight + " width=" + deviceWidth + " " +
                "src='" + TextUtils.htmlEncode(String.valueOf(link)) + "' frameborder=0 'allowfullscreen'></iframe></body>", "text/html", "UTF-8");
    }

    @Override
    public void onBackPressed() {
        // Walks back through the web view's own history before the activity itself is closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeAct();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The web view is destroyed after super.onDestroy, at the end of the activity's life, so
        // no later callback touches it.
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
