/*
 * Plays a video page in a plain WebView, using the address and title taken from its launch intent
 * extras. onCreate sets the layout first and then runs initView, initData and initEvent in that
 * order, because the later steps use the views found by initView. The WebViewClient blocks any URL
 * that starts with "intent" or "youku" and lets other URLs load normally. The WebView is paused,
 * resumed and destroyed along with the activity.
 */
package com.belnoria.xiaozhuge.ui.act.service.videoplayer;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_VideoPlayerActivity extends androidx.appcompat.app.AppCompatActivity {

    private WebView webView;

    private TitleBar titleBar;

    public void initData() {
        // Both extras are null if the launching intent did not set them; the title is then set to
        // null and loadUrl gets a null address.
        String title = getIntent().getStringExtra("community_url_title");
        String videoURL = getIntent().getStringExtra("community_url");

        titleBar.getTvTitle().setText(title);

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // DOM storage is turned on for pages that use web storage; WebView has it off by default.
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        webView.loadUrl(videoURL);
    }

    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imgLeft, MarkView tvLeft, TextView imgRight) {
                // The left title button only finishes this activity; it does not go back in the
                // WebView's history first.
                finish();
            }

            @Override
            public void onTitleClick(TextView tvCenter) {

            }

            @Override
            public void onRightClick(ImageView imgLeft, MarkView tvLeft, TextView imgRight) {

            }
        });

    }

    public void initView(@Nullable Bundle bundle) {
        webView = findViewById(R.id.webview);
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initView has to run before initData and initEvent, because both of them use webView and
        // titleBar, which are assigned there.
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // There is no null check here because onCreate always assigns webView before any later
        // lifecycle call.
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
