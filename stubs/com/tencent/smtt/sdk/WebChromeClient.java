// Stand-in for Tencent X5's WebChromeClient: loading progress of an X5 WebView, handed on from
// android.webkit by the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
