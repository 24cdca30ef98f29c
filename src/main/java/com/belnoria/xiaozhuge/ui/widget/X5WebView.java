/*
 * Sets up a WebView that loads http and https links itself and hands any other URL to the system
 * as an Intent. The WebViewClient set in the constructor sends non-web links to startUri. startUri
 * launches them through the Fragment when it is added, otherwise through the Activity; with
 * neither set, the link is dropped. JavaScript, DOM storage, wide viewport and file access are
 * turned on, zoom is off, and mixed content is never allowed.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * 通用WebView: http/https 链接在本页打开, 其他协议(电话、应用跳转等)交给系统
 */
public class X5WebView extends WebView {

    /**
     * Used only when no added Fragment is available.
     */
    private Activity mActivity;
    private Fragment mFragment;

    public X5WebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Returning false lets the WebView load the page itself; returning true marks the
                // URL as handled here, and the page does not change.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                startUri(url);
                return true;
            }
        });
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    private void startUri(String url) {
        try {
            // With URI_INTENT_SCHEME an intent: URL can describe a whole Intent, while other
            // schemes such as tel: become a view Intent for that URI.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The browsable category, together with clearing the component and the selector,
            // limits the launch to activities that accept links rather than a component named by
            // the page.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // The isAdded check means a Fragment that is no longer attached to an Activity is
            // never used to launch.
            if (mFragment != null && mFragment.isAdded()) {
                mFragment.startActivity(intent);
            } else if (mActivity != null) {
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 非网页链接用此Activity打开
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 非网页链接用此Fragment打开
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }
}
