/*
 * Wraps the SDK WebView so that loadCore opens the SDK's debug page, waits for it to finish
 * loading, then taps a fixed point on that page's debug view and hides it. The constructor
 * installs an internal client that records in mPageLoadStart and mPageLoadFinish whether a page is
 * loading or done. That client forwards onPageStarted and onPageFinished to the caller's client,
 * because setWebViewClient only stores it. If loadCore is called mid-load, mNeedLoadCore holds the
 * tap back until onPageFinished, and addView captures the debug view when the SDK inserts it.
 */
package com.belnoria.base.filedisplay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlin.jvm.JvmOverloads

class X5CoreLoadWebView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : WebView(context, attrs, defStyle) {
    private var mPageLoadFinish = false
    private var mNeedLoadCore = false
    private var mPageLoadStart = false
    /**
     * Caller's client; it receives only the started and finished callbacks, and URL overriding
     * never reaches it.
     */
    private var mWebViewClient: WebViewClient? = null
    /**
     * Set by addView when the debug view appears; while it is null, startLoad does nothing.
     */
    private var mView: View? = null

    init {
        initWebViewSettings()
        // Calls super directly because this class's own setWebViewClient only stores the client
        // instead of installing it.
        super.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String?) {
                super.onPageFinished(webView, url)
                mPageLoadStart = false
                mPageLoadFinish = true
                // A loadCore call made during loading is carried out here, once the page has
                // finished, and the request is then cleared.
                if (mNeedLoadCore) {
                    startLoad()
                    mNeedLoadCore = false
                }

                if (mWebViewClient != null) {
                    mWebViewClient!!.onPageFinished(webView, url)
                }
            }

            override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                mPageLoadStart = true
                mPageLoadFinish = false
                if (mWebViewClient != null) {
                    mWebViewClient!!.onPageStarted(webView, url, favicon)
                }
            }

            // Every navigation stays inside this view, and the caller's client is never consulted.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String?): Boolean {
                webView.loadUrl(url)
                return true
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewSettings() {
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(false)
        settings.setAppCacheEnabled(false)
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        settings.cacheMode = 0
        settings.loadWithOverviewMode = true
        settingsExtension?.setDisplayCutoutEnable(true)
        settingsExtension?.setReadModeWebView(true)
    }

    /**
     * Dispatches a down event and then an up event at (x, y) straight to the view, so it handles a
     * tap without a real touch.
     */
    private fun simulateTouchEvent(view: View, x: Float, y: Float) {
        val eventTime = SystemClock.currentThreadTimeMillis()
        val upTime = eventTime + 50
        val eventDown =
            MotionEvent.obtain(eventTime, upTime, MotionEvent.ACTION_DOWN, x, y, 0)
        view.dispatchTouchEvent(eventDown)
        val eventUp =
            MotionEvent.obtain(eventTime + 100, upTime + 100, MotionEvent.ACTION_UP, x, y, 0)
        view.dispatchTouchEvent(eventUp)
    }

    private fun startLoad() {
        if (mView == null) {
            return
        }
        // Five-sixths of the view width: with a width of 1080, x is 900, and y is fixed at 100.
        val x = (width * 2.5f / 3)
        simulateTouchEvent(mView!!, x, 100f)
        // Hides the debug view right after the tap so it is not left showing.
        mView!!.visibility = INVISIBLE
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams?) {
        // Recognises the debug view by the class name in its toString instead of by a type check.
        if (child is ViewGroup) {
            val desc = child.toString()
            if (desc.contains("com.tencent.tbs.debug.plugin.DebugView")) {
                //是Debug视图，则不能显示Debug页面
                visibility = INVISIBLE
                mView = child
            }
        }
        super.addView(child, params)
    }

    /**
     * Takes one of three paths: during a load it defers the tap, after a finished load it taps
     * now, and otherwise it shows the view, loads the debug page and defers the tap to
     * onPageFinished.
     */
    fun loadCore() {
        if (mPageLoadStart) {
            mNeedLoadCore = true
        } else {
            if (mPageLoadFinish) {
                startLoad()
            } else {
                mNeedLoadCore = true
                visibility = VISIBLE
                loadUrl("https://debugtbs.qq.com/")
            }
        }
    }

    /**
     * Only stores the client; the internal client installed in init passes it two callbacks.
     */
    override fun setWebViewClient(webViewClient: WebViewClient) {
        mWebViewClient = webViewClient
    }
}
