/*
 * Shop WebView that keeps its own WebViewClient installed and forwards page events to whatever
 * client a caller sets. It tracks load state and tells a listener to show or hide the title bar as
 * the page changes. Navigations pass through shouldOverrideUrlLoading. It sends alipay-prefixed
 * links to an external app when an activity has been set, records the URL for canGoBack, picks
 * title visibility by exact URL match, then defers to the caller's client. isLoadOk and
 * isLoadFinish are written by the internal client's callbacks and read through isLoadSuccess and
 * isLoadFinish.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

/**
 * 商城页面使用的WebView，根据当前链接通知标题栏显示或隐藏
 */
public class X5WebViewShop extends WebView {

    /**
     * Last URL seen by shouldOverrideUrlLoading; URLs loaded directly with loadUrl are not
     * recorded, since that callback does not fire for them.
     */
    private String mCurUrl;
    private OnTitleShowHideListener mOnTitleShowHideListener;
    private BaseOrientationActivity mActivity;
    /**
     * True from onPageStarted until onReceivedError, so it reports whether the current page has
     * hit an error since it started loading.
     */
    private boolean isLoadOk = false;
    /**
     * Cleared on each page start and set again when that page finishes.
     */
    private boolean isLoadFinish = false;
    /**
     * Caller's client, held here because setWebViewClient is overridden to store rather than
     * install it; the internal client calls into it.
     */
    private WebViewClient mWebViewClient;


    @SuppressLint("SetJavaScriptEnabled")
    public X5WebViewShop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly so this internal client is really installed; the overridden
        // setWebViewClient would only store it.
        super.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoadFinish = true;
                if (mWebViewClient != null) {
                    mWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isLoadOk = true;
                isLoadFinish = false;
                if (mWebViewClient != null) {
                    mWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 出现网络错误，标记为加载失败
                isLoadOk = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // 支付宝链接(alipays://等)打开支付宝APP, 需已setActivity
                if (mActivity != null && url.startsWith("alipay")) {
                    startAlipayActivity(url);
                    return true;
                }
                // Recorded before the title handling so canGoBack already sees the page being
                // navigated to.
                mCurUrl = url;
                final String demo1 = "http://shop.example:8082/";
                final String demo2 = "http://shop.example:8082/Index/index.html";
                // Exact string match: the title shows only on the two shop home URLs, and any
                // other URL, including one with an added query string or fragment, hides it.
                if (url.equals(demo1) || url.equals(demo2)) {
                    if (mOnTitleShowHideListener != null) {
                        mOnTitleShowHideListener.onTitleShow();
                    }
                } else {
                    if (mOnTitleShowHideListener != null) {
                        mOnTitleShowHideListener.onTitleHide();
                    }
                }

                // With no caller client, returning false lets the WebView load the URL itself.
                if (mWebViewClient != null) {
                    return mWebViewClient.shouldOverrideUrlLoading(v, url);
                }
                return false;
            }
        });

        initWebViewSettings();
    }

    private void initWebViewSettings() {
        final WebSettings webSetting = getSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDomStorageEnabled(true); // 启用dom存储功能
        webSetting.setGeolocationEnabled(true); // 启用地理定位功能
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);//设置插件模式追随当前页面
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        // 设置缓存模式
        webSetting.setCacheMode(0);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * 打开支付宝APP
     */
    private void startAlipayActivity(String url) {
        try {
            Intent intent;
            // URI_INTENT_SCHEME parses intent-style URIs as well as plain ones; a malformed URI
            // throws here and ends in the toast below.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and adding the browsable category makes the intent resolve by
            // its data and category instead of by a component named inside the URI.
            intent.setComponent(null);
            if (mActivity != null) {
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Reached both on a parse failure and when startActivity throws because no app handles
            // the intent, so either way the user is told the app is not installed.
            e.printStackTrace();
            ToastUtils.showNormalToast(getContext().getResources().getString(R.string.no_install_alipay));
        }
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is refused only while the recorded URL contains both fragments;
        // otherwise the WebView's own history decides.
        if (mCurUrl != null && mCurUrl.contains("manual.partner.example") &&
                mCurUrl.contains("HighnetModule/Mobilesms/Moblie")) {
            return false;
        }
        return super.canGoBack();
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    /**
     * 用来判断链接是否加载正常
     */
    public boolean isLoadSuccess() {
        return isLoadOk;
    }

    /**
     * 如果需要点击 Alipay 支付等，需setActivity
     */
    public void setActivity(BaseOrientationActivity activity) {
        mActivity = activity;
    }

    public void setOnTitleShowHideListener(OnTitleShowHideListener onTitleShowHideListener) {
        this.mOnTitleShowHideListener = onTitleShowHideListener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public interface OnTitleShowHideListener {
        void onTitleShow();

        void onTitleHide();
    }
}
