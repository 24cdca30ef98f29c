/*
 * Shows a web page in an X5WebView with zoom enabled, taking its address from the "url" intent
 * extra, while a horizontal bar tracks load progress. The title bar's left tap and the system back
 * key both step back through page history first and close only when there is no history left; the
 * right tap closes at once. Pause, resume and destroy are forwarded to the web view.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.X5WebView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * @Descrpiton 协议显示界面
 */

public class GF_AgreementActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private X5WebView webView;
    private ZzHorizontalProgressBar progressBar;

    private void onRightClick(View view) {
        closeAct();
    }

    private void onLeftClick(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeAct();
        }
    }

    @Override
    public void initData() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        // No default is supplied, so the caller must put the page address under the key "url".
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void initEvent() {
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        webView = (X5WebView) this.findViewById(R.id.webview);
        progressBar = (ZzHorizontalProgressBar) this.findViewById(R.id.pb_progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed after the activity's own teardown. The null checks here and
        // below skip forwarding if initView never assigned the field.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
