// Stand-in for Tencent X5's QbSdk. No X5 core is ever downloaded or loaded: the stand-in WebView
// uses the system WebView, so initialisation ends at once reporting "not X5" and X5 counts as
// disabled.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static final Map<String, Object> settings = new HashMap<>();
    private static TbsLogClient logClient;
    private static boolean downloadWithoutWifi;

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
        downloadWithoutWifi = enabled;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (logClient != null) {
            logClient.i("QbSdk", "No X5 core here; the system WebView is used");
        }
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static boolean isX5DisabledSync(Context context) {
        return true;
    }
}
