/*
 * WebView on the Tencent X5 SDK that opens the X5 debug page and taps inside the debug panel it
 * adds. loadCore checks the page state kept by the internal client: while loading it sets a flag
 * for onPageFinished to act on, once finished it taps at once, and before any load it shows the
 * view, sets the flag and loads the page. addView spots the debug panel, hides this view and keeps
 * the panel so startLoad can send it a synthetic press and release. A caller's client is stored
 * separately and receives the page start and finish callbacks.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 加载腾讯浏览器调试页面后，进行页面交互强制加载内核
 */

public class X5CoreLoadWebView extends WebView {

    /**
     * The caller's client; only onPageStarted and onPageFinished are passed on to it.
     */
    private WebViewClient mWebViewClient;
    /**
     * Debug panel container found in addView; startLoad does nothing while it is null.
     */
    private View mView;
    /**
     * 是否需要加载内核
     */
    private boolean mNeedLoadCore;
    /**
     * 页面开始加载
     */
    private boolean mPageLoadStart;
    /**
     * 页面加载完成
     */
    private boolean mPageLoadFinish;

    public X5CoreLoadWebView(Context context) {
        this(context, null);
    }

    public X5CoreLoadWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X5CoreLoadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initWebViewSettings();

        // Calls super because this class's own setWebViewClient only stores the client.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                mPageLoadStart = false;
                mPageLoadFinish = true;

                // Clearing the flag after the tap means one loadCore request causes a single tap.
                if (mNeedLoadCore) {
                    startLoad();
                    mNeedLoadCore = false;
                }

                if (mWebViewClient != null) {
                    mWebViewClient.onPageFinished(webView, url);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                mPageLoadStart = true;
                mPageLoadFinish = false;

                if (mWebViewClient != null) {
                    mWebViewClient.onPageStarted(webView, url, bitmap);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link is loaded in this same view.
                webView.loadUrl(s);
                return true;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(0);
        // 页面适应手机屏幕
        settings.setLoadWithOverviewMode(true);
    }

    private void simulateTouchEvent(View view, float x, float y) {
        // Press at t and release 100 ms later, both at the same point, so the panel sees a single
        // tap.
        long downTime = SystemClock.currentThreadTimeMillis();
        long eventTime = downTime + 50L;

        MotionEvent downEvent = MotionEvent.obtain(downTime, eventTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(downEvent);

        MotionEvent upEvent = MotionEvent.obtain(downTime + 100L, eventTime + 100L,
                MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(upEvent);
    }

    /**
     * 触发触摸事件, 让腾讯X5浏览器加载内核
     */
    private void startLoad() {
        if (mView == null) {
            return;
        }

        int width = getWidth();
        // Tap point is five sixths across and 100 px down, e.g. x 900 for width 1080, in the
        // panel's own coordinates.
        float x = 2.5f * width / 3;
        float y = 100f;
        simulateTouchEvent(mView, x, y);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // 调试页面的容器
        if (child instanceof ViewGroup && child.toString().startsWith("com.tencent.tbs.debug.plugin.DebugView")) {
            // 不让页面显示
            setVisibility(INVISIBLE);
            mView = child;
        }
        super.addView(child, params);
    }

    public void loadCore() {
        // Page still loading: onPageFinished will tap once it completes.
        if (mPageLoadStart) {
            // 页面正在加载，记录需要加载内核
            mNeedLoadCore = true;
        } else if (mPageLoadFinish) {
            // 页面加载结束，触发触摸事件加载内核
            startLoad();
        } else {
            // 页面还没开始加载
            mNeedLoadCore = true;
            // Shown so the page can load; addView hides the view again when the debug panel is
            // added.
            setVisibility(VISIBLE);
            loadUrl("https://debugtbs.qq.com/");
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The internal client stays installed; this one only receives the forwarded callbacks.
        this.mWebViewClient = client;
    }
}
