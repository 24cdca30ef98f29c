/*
 * Hosts a com.tencent.smtt WebView with JavaScript enabled, plus a horizontal progress bar that
 * follows page loading. initView binds the views and sets up WebSettings. initData installs the
 * clients and schedules a fixed URL to load 100 ms later through the shared Handler. initEvent
 * lets the title bar's left area close the screen. The back key walks back through page history
 * before finishing, and the WebView is destroyed in onDestroy.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 帮助中心问题详情
 */
public class GF_QuestionDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private WebView webView;
    private ZzHorizontalProgressBar progressBar;

    /**
     * Shared by the delayed page load and the delayed hiding of the progress bar; created in
     * initData before either is posted.
     */
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_question_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        progressBar = findViewById(R.id.pb_progress);

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWebViewBackgroundForOverscrollBackground(true);
    }

    @Override
    public void initData() {
        handler = new Handler();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress runs from 0 to 100. Any value below 100, such as 40, sets the bar and
                // makes it visible again if an earlier load hid it. Reaching 100 hides the bar
                // after 200 ms.
                progressBar.setProgress(progress);

                if (progress == 100) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("https://www.baidu.com");
            }
        }, 100);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAct();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the base class has finished its own teardown.
        webView.destroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here. If there is history, it goes back one page; for example, after
        // following two links it returns to the previous page. With no history it finishes the
        // activity. Other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
