// Stand-in for Tencent X5's settings extension, which exists only with the X5 core loaded (never
// here: WebView.getSettingsExtension() answers null).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {

    void setDisplayCutoutEnable(boolean enable);

    void setReadModeWebView(boolean enable);
}
